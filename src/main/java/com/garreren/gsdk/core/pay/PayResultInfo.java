/*
 * A payment's result. When CheckOrder is not empty, PlatformBase hands it to the
 * SetReturnCheckOrder handler before the caller's handler gets this result.
 */
package com.garreren.gsdk.core.pay;

import com.telnorel.base.util.Util;

public class PayResultInfo {
    public EPayResultStatus Status;
    public String OrderIDStr;
    public String CheckOrder;
    public int InternalErrorCode;
    public String InternalErrorStr;
    public String InfoStr;

    @Override
    public String toString() {
        return Util.InfoToJSONObj(this).toString();
    }
}
