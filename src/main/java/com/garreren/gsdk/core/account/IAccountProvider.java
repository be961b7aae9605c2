/*
 * The account operations PlatformBase calls. PlatformBase calls StartRestorePassWithGUI only when
 * GuiAvailableRestorePass is true, and each Start method reports through its handler, not a return
 * value.
 */
package com.garreren.gsdk.core.account;

import com.garreren.gsdk.core.account.bind.EAccountBindMode;
import com.garreren.gsdk.core.account.login.ILoginHandler;
import com.garreren.gsdk.core.account.restorePass.IRestorePassHandler;

public interface IAccountProvider {
    AccountInfo GetAccountInfo();

    EAccountBindMode GetAccountBindMode();

    void SetCharacterID(String characterID);

    void SetServerID(int serverID);

    boolean GuiAvailableLogin();

    boolean GuiAvailableRegist();

    boolean GuiAvailableChangePass();

    boolean GuiAvailableRestorePass();

    void StartLoginWithGUI(ILoginHandler loginHandler);

    void StartRestorePassWithGUI(IRestorePassHandler restorePassHandler);
}
