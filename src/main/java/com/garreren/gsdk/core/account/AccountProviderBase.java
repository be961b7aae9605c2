/*
 * Keeps one provider's account state and gives default ways to verify a login. The constructor
 * creates a single AccountInfo. The setters and the login and logout helpers change that object in
 * place, and GetAccountInfo returns the same object. StartVerifyAccount reports success at once,
 * with no network call. StartVerifyAccount_HYSG sends an HTTP request and, from the response,
 * builds one VerifyAccountInfo for the handler: success with a token, a server error, a JSON error
 * or a network error. Concrete subclasses supply the rest of IAccountProvider.
 */
package com.garreren.gsdk.core.account;

import android.net.Uri;
import android.util.Log;

import com.garreren.gsdk.core.IPlatform;
import com.garreren.gsdk.core.PlatformBase;
import com.garreren.gsdk.core.account.bind.EAccountBindMode;
import com.garreren.gsdk.core.account.verifyAccount.EVerifyAccountStatus;
import com.garreren.gsdk.core.account.verifyAccount.IVerifyAccountHandler;
import com.garreren.gsdk.core.account.verifyAccount.VerifyAccountInfo;
import com.telnorel.base.util.EHttpResponseStatus;
import com.telnorel.base.util.HttpRequestTask;
import com.telnorel.base.util.HttpResponseInfo;
import com.telnorel.base.util.IHttpRequestHandler;
import com.telnorel.base.util.Util;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Abstract, so a concrete provider must extend it. StartVerifyAccount_HYSG casts Platform to
 * PlatformBase to read the platform name, so that path needs a PlatformBase instance.
 */
public abstract class AccountProviderBase implements IAccountProvider {
    public IPlatform Platform;
    public AccountInfo AccountInfo;

    public AccountProviderBase(IPlatform platform) {
        this.Platform = platform;
        // Created once per provider. GetAccountInfo hands out this same instance, so later setter
        // calls are visible to anyone already holding it.
        this.AccountInfo = new AccountInfo();
    }

    @Override
    public AccountInfo GetAccountInfo() {
        return this.AccountInfo;
    }

    @Override
    public EAccountBindMode GetAccountBindMode() {
        // Default bind mode. A subclass overrides this to report another mode.
        return EAccountBindMode.Login;
    }

    @Override
    public void SetCharacterID(String characterID) {
        this.AccountInfo.CharacterID = characterID;
    }

    @Override
    public void SetServerID(int serverID) {
        this.AccountInfo.ServerID = serverID;
    }

    /**
     * Marks the account logged in and stores the credentials. SetToLoggedOutState only clears
     * LoggedIn, so UID, Username, Password and Binded keep their last values until the next login.
     */
    public void SetToLoggedinState(String username, String password, String uid, boolean binded) {
        this.AccountInfo.LoggedIn = true;
        this.AccountInfo.UID = uid;
        this.AccountInfo.Username = username;
        this.AccountInfo.Password = password;
        this.AccountInfo.Binded = binded;
    }

    public void SetToLoggedOutState() {
        this.AccountInfo.LoggedIn = false;
    }

    /**
     * Runs without any request: the handler is called on the caller's thread before this method
     * returns, with Status Succeed and the session string as the token.
     */
    public void StartVerifyAccount(String userIDStr, String sessionStr, final IVerifyAccountHandler verifyHandler) {
        VerifyAccountInfo verifyAccountInfo = new VerifyAccountInfo();
        verifyAccountInfo.Status = EVerifyAccountStatus.Succeed;
        verifyAccountInfo.Token = sessionStr;

        verifyHandler.Callback(verifyAccountInfo);
    }

    public void StartVerifyAccount_HYSG(String userIDStr, String sessionStr, final IVerifyAccountHandler verifyHandler) {
        //在服务器验证用户帐号
        HttpRequestTask verifyRequestTask = new HttpRequestTask(new IHttpRequestHandler() {
            @Override
            public void Callback(HttpResponseInfo httpResponseInfo) {
                // Any status other than Succeed goes to the else branch, which reports
                // InternalError with the status name in the message.
                if (httpResponseInfo.Status == EHttpResponseStatus.Succeed) {
                    try {
                        //验证有响应
                        JSONTokener jsonTokener = new JSONTokener(httpResponseInfo.Content);
                        JSONObject msgObj = (JSONObject) jsonTokener.nextValue();
                        // Expects a body like
                        // {"status":1,"data":{"_token":{"token":...,"time":...}}}. Any other
                        // status is a server error, and then "data" is read as a plain message
                        // string.
                        int status = msgObj.getInt("status");
                        //检查php状态返回值是否为1
                        if (status == 1) {
                            //验证通过
                            JSONObject tokenObj = msgObj.getJSONObject("data").getJSONObject("_token");
                            String token = tokenObj.getString("token");
                            String serverTimeStr = tokenObj.getString("time");
                            //写日志

                            Log.i(getClass().getSimpleName(), "登陆验证请求:" + serverTimeStr);

                            //回调函数带回token
                            VerifyAccountInfo verifyAccountInfo = new VerifyAccountInfo();
                            verifyAccountInfo.Status = EVerifyAccountStatus.Succeed;
                            verifyAccountInfo.Token = token;
                            // Creates the extra JSON container only if VerifyAccountInfo doesn't
                            // already have one, then stores the server time under "ServerTime".
                            if (verifyAccountInfo.ExtraJson == null) {
                                verifyAccountInfo.ExtraJson = new JSONObject();
                            }
                            verifyAccountInfo.ExtraJson.put("ServerTime", serverTimeStr);

                            verifyHandler.Callback(verifyAccountInfo);
                        } else {
                            //php返回错误
                            String errStr = msgObj.getString("data");

                            VerifyAccountInfo verifyAccountInfo = new VerifyAccountInfo();
                            verifyAccountInfo.Status = EVerifyAccountStatus.PHPError;
                            // The server's own status is passed on as InternalErrorCode; for
                            // example, status 0 gives InternalErrorCode 0.
                            verifyAccountInfo.InternalErrorCode = status;
                            verifyAccountInfo.ErrorMsg = errStr;

                            verifyHandler.Callback(verifyAccountInfo);
                        }
                    } catch (JSONException e) {
                        //验证响应解析错误
                        VerifyAccountInfo verifyAccountInfo = new VerifyAccountInfo();
                        verifyAccountInfo.Status = EVerifyAccountStatus.JSONError;
                        // A missing key or a wrong type ends up here. The message is followed by
                        // the stack trace, separated by CRLF.
                        verifyAccountInfo.ErrorMsg = e.getMessage() + "\r\n" + Util.GetStackTraceString(e);

                        verifyHandler.Callback(verifyAccountInfo);
                    }
                } else {
                    //验证没有响应
                    VerifyAccountInfo verifyAccountInfo = new VerifyAccountInfo();
                    verifyAccountInfo.Status = EVerifyAccountStatus.InternalError;
                    verifyAccountInfo.ErrorMsg = "network problem: " + httpResponseInfo.Status.toString();

                    verifyHandler.Callback(verifyAccountInfo);
                }
            }
        });

        // Locale.ENGLISH keeps the lowercasing independent of the device locale; for example,
        // "HYSG" always becomes "hysg".
        String platformNameL = ((PlatformBase) Platform).GSDK_PlatformName.toLowerCase(Locale.ENGLISH);
        // The platform name forms the last path segment. uid and session are encoded with
        // Uri.encode, so characters such as '&' or '=' can't split the query.
        String verifyUrl = "http://game-account.example/account/verifyuser/" + platformNameL + "?uid=" + Uri.encode(userIDStr) + "&session=" + Uri.encode(sessionStr);

        //启动验证请求
        verifyRequestTask.execute(verifyUrl);

        // Logs only the platform and uid; the session value is left out of the log.
        Log.i(getClass().getSimpleName(), "登陆验证请求:" + platformNameL + "?uid=" + userIDStr);
    }
}
