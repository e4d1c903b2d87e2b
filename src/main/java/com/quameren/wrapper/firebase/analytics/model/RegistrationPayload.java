/*
 * Holds the sign_up_method parameter, read from the page's JSON by field name.
 */
package com.quameren.wrapper.firebase.analytics.model;

/**
 * The payload of sign_up, sign_up_male and sign_up_female. Field names are Firebase's parameter
 * names.
 */
public class RegistrationPayload implements FirebasePayload {

    private SignUpMethod sign_up_method;
}
