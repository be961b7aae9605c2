/*
 * Receives the result of an account verification as a VerifyAccountInfo.
 */
package com.garreren.gsdk.core.account.verifyAccount;

public interface IVerifyAccountHandler {
    void Callback(VerifyAccountInfo verifyAccountInfo);
}
