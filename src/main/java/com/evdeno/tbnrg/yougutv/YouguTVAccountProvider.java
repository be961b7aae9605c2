/*
 * Makes the WX QR login the account login. StartLoginWithGUI starts WXLoginManager and turns its
 * result into a LoginResultInfo for the caller. Of the GUI flags only login is true, and the
 * restore-password entry throws, so callers must check GuiAvailableRestorePass first, as
 * PlatformBase does.
 */
package com.evdeno.tbnrg.yougutv;

import com.garreren.gsdk.core.IPlatform;
import com.garreren.gsdk.core.account.AccountProviderBase;
import com.garreren.gsdk.core.account.WXLogin.IWXLoginHandler;
import com.garreren.gsdk.core.account.WXLogin.WXLoginManager;
import com.garreren.gsdk.core.account.WXLogin.WXLoginResultInfo;
import com.garreren.gsdk.core.account.WXLogin.WXLoginResultStatus;
import com.garreren.gsdk.core.account.login.ILoginHandler;
import com.garreren.gsdk.core.account.login.LoginResultInfo;
import com.garreren.gsdk.core.account.restorePass.IRestorePassHandler;

/** The account is the WeChat account of the QR login; login is the only screen offered. */
public class YouguTVAccountProvider extends AccountProviderBase {

    public YouguTVAccountProvider(IPlatform platform) {
        super(platform);
    }

    @Override
    public void StartLoginWithGUI(final ILoginHandler loginHandler) {
        // The inner handler runs when the WX login ends. loginHandler gets a result for every
        // outcome, with the status copied over and AccountInfo set only on Succeed, left null
        // otherwise.
        WXLoginManager.startWXLoginAccount(new IWXLoginHandler() {
            @Override
            public void CallBack(WXLoginResultInfo wxloginresultinfo) {
                LoginResultInfo loginResultInfo = new LoginResultInfo();
                loginResultInfo.Status = wxloginresultinfo.Status;
                if (wxloginresultinfo.Status == WXLoginResultStatus.Succeed) {
                    // Passes the WX account name and ID, an empty string and false to the base
                    // class's SetToLoggedinState. The result then takes the provider's own
                    // AccountInfo field, not the WX account object.
                    SetToLoggedinState(wxloginresultinfo.AccountInfo.AccountName, "", wxloginresultinfo.AccountInfo.AccountID, false);
                    loginResultInfo.AccountInfo = AccountInfo;
                }
                loginHandler.Callback(loginResultInfo);
            }
        });
    }

    @Override
    public void StartRestorePassWithGUI(IRestorePassHandler restorePassHandler) {
        throw new UnsupportedOperationException("no restore-password screen: GuiAvailableRestorePass() is false");
    }

    @Override
    public boolean GuiAvailableLogin() {
        return true;
    }

    @Override
    public boolean GuiAvailableRegist() {
        return false;
    }

    @Override
    public boolean GuiAvailableChangePass() {
        return false;
    }

    @Override
    public boolean GuiAvailableRestorePass() {
        return false;
    }
}
