/*
 * Holds string constants naming gender-specific sign-up analytics events.
 */
package com.quameren.wrapper.firebase.analytics.model;

public final class CustomEvents {

    public static final String SIGN_UP_FEMALE = "sign_up_female";
    public static final String SIGN_UP_MALE = "sign_up_male";
}
