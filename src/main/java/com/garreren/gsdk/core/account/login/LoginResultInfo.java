package com.garreren.gsdk.core.account.login;

import com.garreren.gsdk.core.account.AccountInfo;
import com.garreren.gsdk.core.account.WXLogin.WXLoginResultStatus;
import com.telnorel.base.util.Util;

public class LoginResultInfo {
    /** the status of the WeChat login that the login is made by */
    public WXLoginResultStatus Status;
    /**
     * Null unless Status is Succeed, as YouguTVAccountProvider fills it in.
     */
    public AccountInfo AccountInfo;

    @Override
    public String toString() {
        return Util.InfoToJSONObj(this).toString();
    }
}
