/*
 * Runs a QR-code login as a chain of HTTP requests, with all state held in static fields.
 * Initialize must run first: it stores the Activity used for dialogs, toasts and starting
 * activities, and it creates the device UUID factory. startWXLoginAccount stores the final-result
 * handler and asks the server whether this device UUID is already logged in. If it is, the handler
 * gets success. If not, GetWXLoginUrl fetches a QR image URL, GetPicture downloads it, and
 * WXLoginPictureActivity shows it. That activity calls PollLoginStatus, whose timer asks again
 * every 3 seconds. FinishCurrentLogin then stops the timer and passes the result to the stored
 * handler, with a toast.
 */
package com.garreren.gsdk.core.account.WXLogin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.telnorel.base.util.EHttpResponseStatus;
import com.telnorel.base.util.HttpRequestTask;
import com.telnorel.base.util.HttpResponseInfo;
import com.telnorel.base.util.IHttpRequestHandler;
import com.telnorel.base.util.Util;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class WXLoginManager {

    public static String TAG = WXLoginManager.class.getSimpleName();

    /**
     * Set by Initialize. Every dialog, toast and activity start in this class uses it, so
     * Initialize has to run before any other method.
     */
    private static Activity MainActivity;
    private static DeviceUuidFactory deviceUuidFactory;
    /**
     * Only one poll timer exists at a time. PollLoginStatus replaces it, cleanPollTimer sets it
     * back to null, and the poll callback checks it to drop responses that arrive after polling
     * stopped.
     */
    private static Timer timer;
    /**
     * Holds the last decoded QR image. GetPicture resets it to null first, so if decoding fails it
     * stays null instead of keeping an earlier image.
     */
    public static Bitmap bitmap = null;
    /**
     * Gets the final result of the whole flow, including the failures of each request step and
     * FinishCurrentLogin.
     */
    private static IWXLoginHandler curIWXLoginHandler;
    /**
     * Gets only the success from polling. The picture activity's handler passes that success on to
     * FinishCurrentLogin.
     */
    private static IWXLoginHandler curPollHandler;

    public static void Initialize(final Activity mainActivity, final View mainView) {
        Log.i(TAG, "WXLoginManager Initialize: ");
        MainActivity = mainActivity;
        deviceUuidFactory = new DeviceUuidFactory(mainActivity);
    }

    public static void ChangeWXLoginAccountUUID() {
        Log.i(TAG, "ChangeWXLoginAccountUUID: ");
        deviceUuidFactory.ChangeUUID();
    }

    public static void startWXLoginAccount(IWXLoginHandler handler) {
        Log.i(TAG, "startWXLoginAccount: ");
        //存入当前处理状态
        curIWXLoginHandler = handler;

        // The UUID is appended to the query below without encoding.
        String uuid = deviceUuidFactory.GetUUID();

        // An indeterminate, cancellable dialog. The callback dismisses it before checking the
        // outcome, so it closes on success and on failure alike.
        final ProgressDialog dialog = ProgressDialog.show(MainActivity, "", "请稍等...", true);
        HttpRequestTask task = new HttpRequestTask(new IHttpRequestHandler() {
            @Override
            public void Callback(HttpResponseInfo httpResponseInfo) {
                //隐藏Dialog
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // A failed request or an empty body reports Failed to the handler and shows the
                // failure toast.
                if (httpResponseInfo.Status == EHttpResponseStatus.Succeed && !Util.StringIsNullOrEmpty(httpResponseInfo.Content)) {
                    try {
                        Log.i(TAG, "Callback: Content:" + httpResponseInfo.Content);
                        JSONObject jsonObj = Util.StringToJSONObj(httpResponseInfo.Content);
                        // The status is read from the "stauts" key. A value of 1 means this UUID
                        // is already logged in; any other value moves on to GetWXLoginUrl, which
                        // reports to the same handler.
                        int status = jsonObj.getInt("stauts");
                        if (status == 1) {
                            //服务器端玩家已登录,返回帐号信息
                            JSONObject jsonDataObj = new JSONObject();
                            // "data" is optional at this point. If it is absent, the empty object
                            // makes getString("game") throw, which ends in the Failed branch.
                            if (jsonObj.has("data")) {
                                jsonDataObj = jsonObj.getJSONObject("data");
                            }
                            String game = jsonDataObj.getString("game");
                            JSONObject jsonDataAccount = jsonDataObj.getJSONObject("Account");
                            int AccountID = jsonDataAccount.getInt("AccountID");
                            String AccountName = jsonDataAccount.getString("AccountName");
                            String LoginTime = jsonDataAccount.getString("LoginTime");

                            WXLoginResultInfo wxloginresultinfo = new WXLoginResultInfo();
                            wxloginresultinfo.Status = WXLoginResultStatus.Succeed;
                            wxloginresultinfo.AccountInfo = new WXLoginAccountInfo();
                            wxloginresultinfo.AccountInfo.LoggedIn = true;
                            wxloginresultinfo.AccountInfo.Game = game;
                            // The numeric ID is stored as text; for example, 1234 becomes "1234".
                            wxloginresultinfo.AccountInfo.AccountID = String.valueOf(AccountID);
                            wxloginresultinfo.AccountInfo.AccountName = AccountName;
                            wxloginresultinfo.AccountInfo.LoginTime = LoginTime;

                            // The handler is called before the toast is shown.
                            curIWXLoginHandler.CallBack(wxloginresultinfo);
                            ShowWXLoginResultToast(WXLoginResultStatus.Succeed);
                        } else {
                            //请求二维码
                            GetWXLoginUrl();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        WXLoginResultInfo wxloginresultinfo = new WXLoginResultInfo();
                        wxloginresultinfo.Status = WXLoginResultStatus.Failed;
                        curIWXLoginHandler.CallBack(wxloginresultinfo);
                        ShowWXLoginResultToast(WXLoginResultStatus.Failed);
                    }
                } else {
                    WXLoginResultInfo wxloginresultinfo = new WXLoginResultInfo();
                    wxloginresultinfo.Status = WXLoginResultStatus.Failed;
                    curIWXLoginHandler.CallBack(wxloginresultinfo);
                    ShowWXLoginResultToast(WXLoginResultStatus.Failed);
                }
            }
        });
        String url = "http://wx-login.example/wx/game-islogin?game=dwdb&uuid=" + uuid;
        task.execute(url);
    }

    public static void GetWXLoginUrl() {
        Log.i(TAG, "GetWXLoginUrl: ");
        String uuid = deviceUuidFactory.GetUUID();


        // If the UUID is null or empty, the method returns without a dialog, a request or any
        // handler call.
        if (!Util.StringIsNullOrEmpty(uuid)) {
            final ProgressDialog dialog = ProgressDialog.show(MainActivity, "", "请稍等...", true);
            HttpRequestTask task = new HttpRequestTask(new IHttpRequestHandler() {
                @Override
                public void Callback(HttpResponseInfo httpResponseInfo) {
                    //隐藏Dialog
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (httpResponseInfo.Status == EHttpResponseStatus.Succeed && !Util.StringIsNullOrEmpty(httpResponseInfo.Content)) {
                        try {
                            Log.i(TAG, "Callback: Content:" + httpResponseInfo.Content);
                            JSONObject jsonObj = Util.StringToJSONObj(httpResponseInfo.Content);
                            JSONObject jsonDataObj = new JSONObject();
                            if (jsonObj.has("data")) {
                                jsonDataObj = jsonObj.getJSONObject("data");
                            }
                            // "data" is read before the status is checked. With status 1 but no
                            // "url", getString throws, and the handler gets GetUlrFail.
                            int status = jsonObj.getInt("stauts");
                            if (status == 1) {
                                String pictureUrl = jsonDataObj.getString("url");
                                Log.i(TAG, "Callback: pictureUrl:" + pictureUrl);
                                GetPicture(pictureUrl);
                            } else {
                                Log.i(TAG, "Callback: GetWXLoginUrl Fail");

                                WXLoginResultInfo wxloginresultinfo = new WXLoginResultInfo();
                                wxloginresultinfo.Status = WXLoginResultStatus.GetUlrFail;
                                curIWXLoginHandler.CallBack(wxloginresultinfo);
                                // The handler gets the specific GetUlrFail status, but the toast
                                // shows the general failure text.
                                ShowWXLoginResultToast(WXLoginResultStatus.Failed);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            WXLoginResultInfo wxloginresultinfo = new WXLoginResultInfo();
                            wxloginresultinfo.Status = WXLoginResultStatus.GetUlrFail;
                            curIWXLoginHandler.CallBack(wxloginresultinfo);
                            ShowWXLoginResultToast(WXLoginResultStatus.Failed);
                        }
                    } else {
                        WXLoginResultInfo wxloginresultinfo = new WXLoginResultInfo();
                        wxloginresultinfo.Status = WXLoginResultStatus.GetUlrFail;
                        curIWXLoginHandler.CallBack(wxloginresultinfo);
                        ShowWXLoginResultToast(WXLoginResultStatus.Failed);
                    }
                }
            });
            String url = "http://wx-login.example/wx/qr-login?game=dwdb&uuid=" + uuid;
            task.execute(url);
        }
    }

    public static void GetPicture(String url) {
        Log.i(TAG, "GetPicture: ");
        final ProgressDialog dialog_GetPicture = ProgressDialog.show(MainActivity, "", "GetPicture请稍等...", true);
        // Cleared before the request, so a failed download or decode leaves no earlier image here.
        bitmap = null;
        HttpRequestTask task = new HttpRequestTask(new IHttpRequestHandler() {
            @Override
            public void Callback(HttpResponseInfo httpResponseInfo) {
                //隐藏Dialog
                if (dialog_GetPicture != null && dialog_GetPicture.isShowing()) {
                    dialog_GetPicture.dismiss();
                }
                // The emptiness check uses the text Content, while the image itself comes from the
                // raw bytes in OutputStream.
                if (httpResponseInfo.Status == EHttpResponseStatus.Succeed && !Util.StringIsNullOrEmpty(httpResponseInfo.Content)) {

                    try {

                        Log.i(TAG, " GetPicture Callback: Content:" + httpResponseInfo.Content);

                        byte[] Picture = httpResponseInfo.OutputStream;

                        // If the bytes are null, Picture.length throws. Any exception in this
                        // block reports GetPictureFail.
                        bitmap = BitmapFactory.decodeByteArray(Picture, 0, Picture.length);

                        Log.i(TAG, "Callback: GetPicture success!!!!");
                        // The bitmap is handed over through a static field in the activity, not
                        // through intent extras.
                        Intent intent = WXLoginPictureActivity.NewIntent(MainActivity, bitmap);
                        MainActivity.startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                        WXLoginResultInfo wxloginresultinfo = new WXLoginResultInfo();
                        wxloginresultinfo.Status = WXLoginResultStatus.GetPictureFail;
                        curIWXLoginHandler.CallBack(wxloginresultinfo);
                        ShowWXLoginResultToast(WXLoginResultStatus.Failed);
                    }
                } else {
                    WXLoginResultInfo wxloginresultinfo = new WXLoginResultInfo();
                    wxloginresultinfo.Status = WXLoginResultStatus.GetPictureFail;
                    curIWXLoginHandler.CallBack(wxloginresultinfo);
                    ShowWXLoginResultToast(WXLoginResultStatus.Failed);
                }
            }
        });
        task.execute(url);
    }

    /**
     * Calls the same is-login endpoint as startWXLoginAccount, without a dialog, and passes the
     * raw response to the given handler.
     */
    private static void checkWXLogin(final String uuid, final IHttpRequestHandler httpRequestHandler) {
        final HttpRequestTask httpRequestTask = new HttpRequestTask(new IHttpRequestHandler() {
            @Override
            public void Callback(HttpResponseInfo httpResponseInfo) {
                httpRequestHandler.Callback(httpResponseInfo);
            }
        });
        String url = "http://wx-login.example/wx/game-islogin?game=dwdb&uuid=" + uuid;
        httpRequestTask.execute(url);
    }

    public static void PollLoginStatus(Context context, IWXLoginHandler handler) {
        Log.i(TAG, "PollLoginStatus: ");
        //存入当前处理状态
        curPollHandler = handler;

        TimerTask queryStatusTask = new QueryStatusTask();

        // Any earlier timer is stopped before the new one is made, so two polls never run at once.
        // The first check comes 3 seconds after scheduling.
        cleanPollTimer();
        timer = new Timer();
        //每间隔3秒，轮询一次
        timer.scheduleAtFixedRate(queryStatusTask, 3000, 3000);
    }

    /**
     * Package-private, so WXLoginPictureActivity can stop polling from onDestroy. Once timer is
     * null, further calls do nothing.
     */
    static void cleanPollTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Stops polling first, then passes the result to the handler from startWXLoginAccount, then
     * shows a toast for the same status; for example, Cancelled shows the cancelled text.
     */
    public static void FinishCurrentLogin(WXLoginResultInfo wxloginresultinfo) {
        Log.i(TAG, "FinishCurrentLogin: ");
        cleanPollTimer();
        curIWXLoginHandler.CallBack(wxloginresultinfo);
        ShowWXLoginResultToast(wxloginresultinfo.Status);
    }

    /**
     * Succeed and Cancelled each have their own text; every other status, such as GetUlrFail or
     * InternalError, shows the failure text.
     */
    public static void ShowWXLoginResultToast(WXLoginResultStatus wxloginresultstatus) {
        String toastStr;
        if (wxloginresultstatus == WXLoginResultStatus.Succeed) {
            toastStr = "登录成功";
        } else if (wxloginresultstatus == WXLoginResultStatus.Cancelled) {
            toastStr = "登录取消";
        } else {
            toastStr = "登录失败";
        }
        Toast.makeText(MainActivity, toastStr, Toast.LENGTH_LONG).show();
    }

    /**
     * Each tick on the Timer thread starts a new is-login request for the UUID in the factory's
     * static uuid field.
     */
    public static class QueryStatusTask extends TimerTask {
        @Override
        public void run() {
            checkWXLogin(DeviceUuidFactory.uuid.toString(), new IHttpRequestHandler() {
                @Override
                public void Callback(HttpResponseInfo httpResponseInfo) {
                    if (httpResponseInfo.Status == EHttpResponseStatus.Succeed && !Util.StringIsNullOrEmpty(httpResponseInfo.Content)) {
                        // These defaults apply if parsing fails. With status still 0, no callback
                        // fires and the next tick tries again.
                        int status = 0;
                        String game = "";
                        int AccountID = 0;
                        String AccountName = "";
                        String LoginTime = "";

                        try {
                            JSONObject jsonObj = Util.StringToJSONObj(httpResponseInfo.Content);
                            status = jsonObj.getInt("stauts");
                            if (status == 1) {
                                //服务器端玩家已登录,返回帐号信息
                                JSONObject dataJsonObj = jsonObj.getJSONObject("data");
                                game = dataJsonObj.getString("game");
                                JSONObject AccountJsonObj = dataJsonObj.getJSONObject("Account");
                                AccountID = AccountJsonObj.getInt("AccountID");
                                AccountName = AccountJsonObj.getString("AccountName");
                                LoginTime = AccountJsonObj.getString("LoginTime");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A response that arrives after the timer was cleared (by an earlier
                        // success, the back key or onDestroy) is ignored.
                        if (status == 1 && timer != null) {
                            //取消轮询定时器
                            cleanPollTimer();

                            WXLoginResultInfo wxloginresultinfo = new WXLoginResultInfo();
                            wxloginresultinfo.Status = WXLoginResultStatus.Succeed;
                            wxloginresultinfo.AccountInfo = new WXLoginAccountInfo();
                            wxloginresultinfo.AccountInfo.LoggedIn = true;
                            wxloginresultinfo.AccountInfo.Game = game;
                            wxloginresultinfo.AccountInfo.AccountID = String.valueOf(AccountID);
                            wxloginresultinfo.AccountInfo.AccountName = AccountName;
                            wxloginresultinfo.AccountInfo.LoginTime = LoginTime;

                            // Only a status of 1 reaches the poll handler. Any other status, and
                            // any failed request, just waits for the next tick.
                            curPollHandler.CallBack(wxloginresultinfo);

                        }
                    }
                }
            });
        }
    }
}
