/*
 * Called when a GUI login ends, with its status and, on success, the account.
 */
package com.garreren.gsdk.core.account.login;

public interface ILoginHandler {
    void Callback(LoginResultInfo loginResultInfo);
}
