/*
 * Callback that receives the result of creating one order.
 */
package com.telnorel.pay.model;

public interface ICreateOrderHandler {
    void Callback(CreateOrderResultInfo createOrderResultInfo);
}
