/*
 * Gson deserializer that reads the element as an int and scans the constants for the one with that
 * month count.
 */
package com.quameren.wrapper.firebase.analytics.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads a MembershipLength from its number of months; any other number fails the parse.
 */
public class MembershipLengthDeserializer implements JsonDeserializer<MembershipLength> {

    @Override
    public MembershipLength deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        int months = json.getAsInt();
        for (MembershipLength length : MembershipLength.values()) {
            if (length.getMembershipLength() == months) {
                return length;
            }
        }
        // A count such as 5 matches no constant and ends here; FirebaseBridgeTest sees this as a
        // failed parse, and the event is not sent.
        throw new JsonParseException("No membership length of " + months + " months");
    }
}
