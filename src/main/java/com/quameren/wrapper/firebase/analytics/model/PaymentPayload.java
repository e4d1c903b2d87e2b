/*
 * Holds a purchase's parameters as read from JSON by field name; only currency and value have
 * getters.
 */
package com.quameren.wrapper.firebase.analytics.model;

/**
 * The payload of ecommerce_purchase. Field names are Firebase's parameter names.
 */
public class PaymentPayload implements FirebasePayload {

    private String currency;
    /**
     * A payload without value leaves it at 0.0, the double default.
     */
    private double value;
    private MembershipGrade membership_grade;
    private MembershipLength membership_length;
    private Method payment_type;

    public String getCurrency() {
        return currency;
    }

    public double getValue() {
        return value;
    }
}
