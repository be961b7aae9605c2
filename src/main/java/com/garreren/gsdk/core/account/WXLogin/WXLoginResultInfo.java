/*
 * Status and account of a WX login; toString gives the JSON built by Util.InfoToJSONObj.
 */
package com.garreren.gsdk.core.account.WXLogin;

import com.telnorel.base.util.Util;

public class WXLoginResultInfo {
    public WXLoginResultStatus Status;
    public WXLoginAccountInfo AccountInfo;

    @Override
    public String toString() {
        return Util.InfoToJSONObj(this).toString();
    }
}
