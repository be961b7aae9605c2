/*
 * Carries only the restore-password status; toString renders it through Util.InfoToJSONObj.
 */
package com.garreren.gsdk.core.account.restorePass;

import com.telnorel.base.util.Util;

public class RestorePassResultInfo {
    public ERestorePassStatus Status;

    @Override
    public String toString() {
        return Util.InfoToJSONObj(this).toString();
    }
}
