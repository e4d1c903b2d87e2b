/*
 * Holds one achievement_id parameter, filled from the page's JSON by field name.
 */
package com.quameren.wrapper.firebase.analytics.model;

/**
 * The payload of unlock_achievement. Field names are Firebase's parameter names.
 */
public class AchievementPayload implements FirebasePayload {

    private Achievement achievement_id;
}
