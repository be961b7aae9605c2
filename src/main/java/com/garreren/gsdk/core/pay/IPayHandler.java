/*
 * Receives a payment's result; PlatformBase wraps it so that check-order ids are forwarded first.
 */
package com.garreren.gsdk.core.pay;

public interface IPayHandler {
    void Callback(PayResultInfo payResultInfo);
}
