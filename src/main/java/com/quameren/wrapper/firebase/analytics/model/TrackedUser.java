/*
 * User fields the page can set, each paired with its key as sent; potentialPayingCustomer is camel
 * case, unlike the others.
 */
package com.quameren.wrapper.firebase.analytics.model;

public enum TrackedUser {
    GENDER("gender"),
    LANG("lang"),
    AGE("age"),
    MEMBERGRADE("membergrade"),
    POTENTIAL_PAYING_CUSTOMER("potentialPayingCustomer");

    private final String fieldName;

    TrackedUser(String fieldName) {
        this.fieldName = fieldName;
    }

    public final String getFieldName() {
        return fieldName;
    }
}
