/*
 * Payment outcome, which getValue numbers Succeed 0, Cancelled 1 and Failed 2.
 */
package com.garreren.gsdk.core.pay;

public enum EPayResultStatus {
    Succeed(0),
    Cancelled(1),
    Failed(2);

    private final int id;
    EPayResultStatus(int id) { this.id = id; }
    public int getValue() { return id; }
}
