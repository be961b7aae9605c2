/*
 * Result of getting an order: status, order, check order and error text.
 */
package com.garreren.gsdk.core.pay.getOrder;

public class GetOrderInfo {
    public EGetOrderStatus Status;
    public String Order;
    public String CheckOrder;
    public String InternalErrorMsg;
}
