/*
 * Enumerates achievement identifiers; each constant holds the string that Gson writes for it and
 * that toString returns, and the two strings are the same.
 */
package com.quameren.wrapper.firebase.analytics.model;

import com.google.gson.annotations.SerializedName;

public enum Achievement {
    @SerializedName("photo_added") PHOTO_ADDED("photo_added");

    private final String achievementId;

    Achievement(String achievementId) {
        this.achievementId = achievementId;
    }

    public final String getAchievementId() {
        return achievementId;
    }

    @Override
    public String toString() {
        return achievementId;
    }
}
