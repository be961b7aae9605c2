/*
 * How a payment ended: its status and an optional text.
 */
package com.telnorel.pay.model;

public class PayResultInfo {
    public EPayResultStatus Status;
    public String Info;
}
