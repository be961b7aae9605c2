/*
 * Order check result as PayProviderBase fills it: Paid, Unpaid or Failed, the order ID it refers
 * to, and the error text on failure.
 */
package com.garreren.gsdk.core.pay.checkOrder;

import com.telnorel.base.util.Util;

public class CheckOrderResultInfo {
    public ECheckOrderStatus Status;
    public String OrderIDStr;
    public String InternalErrorStr;

    @Override
    public String toString() {
        return Util.InfoToJSONObj(this).toString();
    }
}
