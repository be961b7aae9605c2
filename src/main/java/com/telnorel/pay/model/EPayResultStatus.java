/*
 * Result codes for a payment; getValue gives each one's fixed number, which the provider reports
 * as InternalErrorCode.
 */
package com.telnorel.pay.model;

public enum EPayResultStatus {
    Succeed(0),
    FailedToCreateTelnorelOrder(1),
    FailedToParseCreateOrderResult(2),
    Cancelled(3),
    PaymentMethodNotImplemented(4),
    Failed(99);

    private final int id;
    EPayResultStatus(int id) { this.id = id; }
    public int getValue() { return id; }
}
