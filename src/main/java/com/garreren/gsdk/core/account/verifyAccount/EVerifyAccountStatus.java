/*
 * Account-verification outcomes; getValue gives each one's number, with InternalError at 100,
 * apart from the small codes.
 */
package com.garreren.gsdk.core.account.verifyAccount;

public enum EVerifyAccountStatus {
    Succeed(0),
    PHPError(1),
    JSONError(2),
    InternalError(100);

    private final int id;
    EVerifyAccountStatus(int id) { this.id = id; }
    public int getValue() { return id; }
}
