package com.quameren.wrapper.firebase.analytics.model;

import com.google.gson.annotations.SerializedName;

public enum TrackedUser {
    @SerializedName("gender") GENDER("gender"),
    @SerializedName("lang") LANG("lang"),
    @SerializedName("age") AGE("age"),
    @SerializedName("membergrade") MEMBERGRADE("membergrade"),
    @SerializedName("potentialPayingCustomer") POTENTIAL_PAYING_CUSTOMER("potentialPayingCustomer");

    private final String fieldName;

    TrackedUser(String fieldName) {
        this.fieldName = fieldName;
    }

    public final String getFieldName() {
        return fieldName;
    }

    @Override
    public String toString() {
        return fieldName;
    }
}
