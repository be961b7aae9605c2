/*
 * Receives the outcome of a WX login started through WXLoginManager.
 */
package com.garreren.gsdk.core.account.WXLogin;

public interface IWXLoginHandler {
    void CallBack(WXLoginResultInfo wxloginresultinfo);
}
