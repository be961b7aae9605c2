/*
 * Outcomes of polling a payment, each with a fixed numeric code.
 */
package com.telnorel.pay.model;

public enum EPollStatus {
    Succeed(0),
    PaymentCancelled(1),
    Failed(99);

    private final int id;
    EPollStatus(int id) { this.id = id; }
    public int getValue() { return id; }
}
