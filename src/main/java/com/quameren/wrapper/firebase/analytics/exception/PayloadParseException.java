/*
 * Checked exception that carries only a message and no cause.
 */
package com.quameren.wrapper.firebase.analytics.exception;

public class PayloadParseException extends Exception {

    public PayloadParseException(String message) {
        super(message);
    }
}
