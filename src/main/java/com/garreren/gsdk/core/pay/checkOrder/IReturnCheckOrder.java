/*
 * Callback that is handed a check order as plain text.
 */
package com.garreren.gsdk.core.pay.checkOrder;

public interface IReturnCheckOrder {
    void Callback(String checkorder);
}
