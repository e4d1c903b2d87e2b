/*
 * An empty marker interface that declares no methods.
 */
package com.quameren.wrapper.firebase.analytics.model;

public interface FirebasePayload {
}
