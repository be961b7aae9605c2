/*
 * Verification result: a status, a token, extra JSON, and an internal error code and message.
 */
package com.garreren.gsdk.core.account.verifyAccount;

import org.json.JSONObject;

public class VerifyAccountInfo {
    public EVerifyAccountStatus Status;
    public String Token;
    public JSONObject ExtraJson;
    public int InternalErrorCode;
    public String ErrorMsg;
}
