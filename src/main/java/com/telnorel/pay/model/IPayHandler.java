/*
 * Callback that receives how a payment ended.
 */
package com.telnorel.pay.model;

public interface IPayHandler {
    void Callback(PayResultInfo payResultInfo);
}
