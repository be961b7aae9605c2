/*
 * States a checked order can be in, each with a fixed number that getValue returns.
 */
package com.garreren.gsdk.core.pay.checkOrder;

public enum ECheckOrderStatus {
    Paid(0),
    Unpaid(1),
    Failed(2);

    private final int id;
    ECheckOrderStatus(int id) { this.id = id; }
    public int getValue() { return id; }
}
