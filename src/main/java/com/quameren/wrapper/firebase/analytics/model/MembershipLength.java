/*
 * Membership lengths keyed by month count; getMembershipLength gives the number that
 * MembershipLengthDeserializer matches, so 3 reads as THREE_MONTHS.
 */
package com.quameren.wrapper.firebase.analytics.model;

/**
 * A membership's length in months; the page sends it as that number, read by
 * MembershipLengthDeserializer.
 */
public enum MembershipLength {
    ONE_MONTH(1),
    THREE_MONTHS(3),
    SIX_MONTHS(6),
    TWELVE_MONTHS(12);

    private final int membershipLength;

    MembershipLength(int membershipLength) {
        this.membershipLength = membershipLength;
    }

    public final int getMembershipLength() {
        return membershipLength;
    }
}
