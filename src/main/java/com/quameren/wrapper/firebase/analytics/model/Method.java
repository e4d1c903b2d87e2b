/*
 * Payment methods whose SerializedName and toString share the snake_case wire value, so
 * "google_play" reads as GOOGLE_PLAY and prints back unchanged.
 */
package com.quameren.wrapper.firebase.analytics.model;

import com.google.gson.annotations.SerializedName;

public enum Method {
    @SerializedName("credit_card") CREDIT_CARD("credit_card"),
    @SerializedName("paypal") PAYPAL("paypal"),
    @SerializedName("google_play") GOOGLE_PLAY("google_play");

    private final String method;

    Method(String method) {
        this.method = method;
    }

    @Override
    public String toString() {
        return method;
    }
}
