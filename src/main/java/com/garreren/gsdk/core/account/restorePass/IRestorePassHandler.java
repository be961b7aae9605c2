/*
 * Receives the result of a restore-password request, including the NotSupported answer.
 */
package com.garreren.gsdk.core.account.restorePass;

public interface IRestorePassHandler {
    void Callback(RestorePassResultInfo restorePassResultInfo);
}
