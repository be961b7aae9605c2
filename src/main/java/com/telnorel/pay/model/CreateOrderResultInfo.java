/*
 * Result of creating an order: status, message text and a QR code URL.
 */
package com.telnorel.pay.model;

public class CreateOrderResultInfo {
    public ECreateOrderStatus Status;
    public String Info;
    public String QRCodeURL;
}
