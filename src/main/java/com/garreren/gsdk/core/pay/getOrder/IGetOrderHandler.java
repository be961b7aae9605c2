/*
 * Callback that receives the result of getting one order.
 */
package com.garreren.gsdk.core.pay.getOrder;

public interface IGetOrderHandler {
    void Callback(GetOrderInfo getOrderInfo);
}
