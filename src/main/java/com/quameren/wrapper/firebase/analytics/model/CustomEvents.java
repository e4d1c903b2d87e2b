package com.quameren.wrapper.firebase.analytics.model;

public final class CustomEvents {

    public static final String SIGN_UP_FEMALE = "sign_up_female";
    public static final String SIGN_UP_MALE = "sign_up_male";
    public static final Companion Companion = new Companion();

    /**
     * The constructor is private, so the static Companion field is the only instance.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
