/*
 * Callback that receives the result of checking one order.
 */
package com.garreren.gsdk.core.pay.checkOrder;

public interface ICheckOrderHandler {
    void Callback(CheckOrderResultInfo checkOrderResultInfo);
}
