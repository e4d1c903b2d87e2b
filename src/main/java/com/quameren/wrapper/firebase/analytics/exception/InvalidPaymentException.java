/*
 * Checked exception that carries only a message and no cause.
 */
package com.quameren.wrapper.firebase.analytics.exception;

public class InvalidPaymentException extends Exception {

    public InvalidPaymentException(String message) {
        super(message);
    }
}
