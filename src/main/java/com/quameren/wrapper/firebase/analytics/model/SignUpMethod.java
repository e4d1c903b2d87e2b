/*
 * Sign-up methods whose SerializedName and toString share the lowercase wire value, so "email"
 * reads as EMAIL and prints back as email.
 */
package com.quameren.wrapper.firebase.analytics.model;

import com.google.gson.annotations.SerializedName;

public enum SignUpMethod {
    @SerializedName("email") EMAIL("email"),
    @SerializedName("facebook") FACEBOOK("facebook"),
    @SerializedName("google") GOOGLE("google");

    private final String signUpMethod;

    SignUpMethod(String signUpMethod) {
        this.signUpMethod = signUpMethod;
    }

    @Override
    public String toString() {
        return signUpMethod;
    }
}
