/*
 * Login outcomes, each with a fixed integer code from getValue; for example, Failed is 4 and
 * InternalError is 100.
 */
package com.garreren.gsdk.core.account.WXLogin;

public enum WXLoginResultStatus {
    Succeed(0),
    Cancelled(1),
    GetUlrFail(2),
    GetPictureFail(3),
    Failed(4),
    InternalError(100);

    private final int id;

    WXLoginResultStatus(int id) {
        this.id = id;
    }
    public int getValue(){
        return id;
    }
}
