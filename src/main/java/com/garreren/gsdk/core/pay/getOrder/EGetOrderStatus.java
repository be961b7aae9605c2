/*
 * Whether getting an order succeeded, with fixed numbers from getValue.
 */
package com.garreren.gsdk.core.pay.getOrder;

public enum EGetOrderStatus {
    Succeed(0),
    Failed(1);

    private final int id;
    EGetOrderStatus(int id) { this.id = id; }
    public int getValue() { return id; }
}
