/*
 * Membership grades whose SerializedName and toString share the lowercase wire value, so JSON
 * "gold" parses to GOLD and prints back as gold.
 */
package com.quameren.wrapper.firebase.analytics.model;

import com.google.gson.annotations.SerializedName;

public enum MembershipGrade {
    @SerializedName("standard") STANDARD("standard"),
    @SerializedName("gold") GOLD("gold"),
    @SerializedName("platinum") PLATINUM("platinum");

    private final String grade;

    MembershipGrade(String grade) {
        this.grade = grade;
    }

    @Override
    public String toString() {
        return grade;
    }
}
