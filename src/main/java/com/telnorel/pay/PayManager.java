/*
 * Coordinates a payment through static state shared by every method in this class. Initialize
 * stores the app credentials and estimates the offset between the local and server clocks. Pay
 * records the context, order info and result handler, then opens the method-picking activity.
 * setPayMethod chooses the IPayMethod that createOrder uses to build the request and parse the
 * reply. PollOrderStatus runs QueryStatusTask every 3 seconds, sending signed queries through
 * checkOrder until a success or cancel code arrives. Results reach the IPayHandler through
 * ProcessPollResult or FinishCurrentPay, and a new Pay call replaces the previous context, info
 * and handler.
 */
package com.telnorel.pay;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.telnorel.base.util.CryptoUtil;
import com.telnorel.base.util.EHttpResponseStatus;
import com.telnorel.base.util.HttpRequestTask;
import com.telnorel.base.util.HttpResponseInfo;
import com.telnorel.base.util.IHttpRequestHandler;
import com.telnorel.base.util.JudgeInternal;
import com.telnorel.base.util.Util;
import com.telnorel.pay.activity.PayMethodPickActivity;
import com.telnorel.pay.model.CreateOrderResultInfo;
import com.telnorel.pay.model.ECreateOrderStatus;
import com.telnorel.pay.model.EPayMethod;
import com.telnorel.pay.model.EPayResultStatus;
import com.telnorel.pay.model.EPollStatus;
import com.telnorel.pay.model.ICreateOrderHandler;
import com.telnorel.pay.model.IPayHandler;
import com.telnorel.pay.model.IPayMethod;
import com.telnorel.pay.model.IPollHandler;
import com.telnorel.pay.model.PayInfo;
import com.telnorel.pay.model.PayResultInfo;
import com.telnorel.pay.model.PollResultInfo;
import com.telnorel.pay.model.impl.PayMethodAli;
import com.telnorel.pay.model.impl.PayMethodHuanlv;
import com.telnorel.pay.model.impl.PayMethodSFTBank;
import com.telnorel.pay.model.impl.PayMethodSFTCard;
import com.telnorel.pay.model.impl.PayMethodSFTWX;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PayManager {

    public static String TAG = PayManager.class.getSimpleName();
    public static String DistributeChannelName;
    public static String AppIDStr;
    public static String Secret;
    public static String TelnorelAPIURL = "http://api.payservice.example";
    /**
     * Seconds added to the local clock to get server time; it stays 0 until the sync callback
     * runs, and it stays 0 for good when Initialize sends no request.
     */
    private static long deltaTimeC2S = 0;
    /**
     * Receives the final PayResultInfo; set by Pay and called by ProcessPollResult and
     * FinishCurrentPay.
     */
    private static IPayHandler curYGPayHandler;
    private static IPollHandler curPollHandler;
    private static ProgressDialog pollWaitDialog;
    /**
     * Holds the only polling timer this class tracks; PollOrderStatus replaces it and
     * cleanPollTimer clears it.
     */
    private static Timer timer;
    private static Context curContext;
    private static PayInfo curPayInfo;
    private static IPayMethod curPayMethod;
    /**
     * Makes Initialize run once; later calls return at once, even with different credentials.
     */
    private static boolean initialized = false;
    public static boolean HuanLvPay = false;

    public static void setHuanLvPay(boolean open) {
        HuanLvPay = open;
    }

    public static void Initialize(String appIDStr, String secret, String distributeChannelName) {
        /*
         * 同步服务器时间, 供 GetServerTimeInSecond() 使用
         */
        if (initialized) return;
        initialized = true;
        AppIDStr = appIDStr;
        Secret = secret;
        DistributeChannelName = distributeChannelName;
        // With no network, credentials are still stored but no sync happens, so
        // GetServerTimeInSecond returns plain local time.
        if (JudgeInternal.isNetWork) {
            HttpRequestTask task = new HttpRequestTask(new IHttpRequestHandler() {
                @Override
                public void Callback(HttpResponseInfo httpResponseInfo) {
                    // Local time is read when the reply arrives, not when it was sent, so request
                    // latency is folded into the offset.
                    long localTimeWhenSync = System.currentTimeMillis() / 1000;
                    long serverTimeWhenSync;
                    // An empty reply or a non-numeric one falls back to local time, which makes
                    // the offset 0.
                    if (Util.StringIsNullOrEmpty(httpResponseInfo.Content)) {
                        Log.e(TAG, "获取到的服务器时间戳为空,通常是域名无法解析问题,采用本地时间");
                        serverTimeWhenSync = System.currentTimeMillis() / 1000;
                    } else {
                        try {
                            serverTimeWhenSync = Long.valueOf(httpResponseInfo.Content);
                        } catch (NumberFormatException e) {
                            Log.e(TAG, "server time api return not number, use local time instead!");
                            serverTimeWhenSync = System.currentTimeMillis() / 1000;
                        }
                    }
                    // Example: server replies 1000 while the local clock reads 990, giving an
                    // offset of 10; a later local reading of 1500 then maps to server time 1510.
                    deltaTimeC2S = serverTimeWhenSync - localTimeWhenSync;
                    Log.i("INFO", "服务器时间:" + httpResponseInfo.Content);
                }
            });
            String requestURL = TelnorelAPIURL + "/pay/gettimestamp";
            task.execute(requestURL);
        }
    }

    public static PayInfo getCurPayInfo() {
        return curPayInfo;
    }

    /**
     * Builds a signed order-query URL from appid, partnerOrderId and time, and passes the raw
     * response unchanged to the caller's handler.
     */
    private static void checkOrder(String appOrderID, final IHttpRequestHandler httpRequestHandler) {
        HttpRequestTask httpRequestTask = new HttpRequestTask(new IHttpRequestHandler() {
            @Override
            public void Callback(HttpResponseInfo httpResponseInfo) {
                httpRequestHandler.Callback(httpResponseInfo);
            }
        });
        Map<String, String> urlParamsMap = new HashMap<String, String>();
        urlParamsMap.put("appid", AppIDStr);
        urlParamsMap.put("partnerOrderId", appOrderID);
        // The signature timestamp uses the server-adjusted clock rather than the raw local one.
        urlParamsMap.put("time", String.valueOf(PayManager.GetServerTimeInSecond()));
        String urlParamsStr = null;
        try {
            urlParamsStr = CryptoUtil.UrlArgMapToSortString(urlParamsMap);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The token is the MD5 of the sorted parameter values joined with Secret appended; Secret
        // itself never appears in the URL.
        String md5SrcStr = CryptoUtil.UrlArgMapValuesToSortString(urlParamsMap) + Secret;
        String token = CryptoUtil.MD5(md5SrcStr);
        // The token goes after the sorted parameter string, so it is not part of the sort.
        urlParamsStr += "&token=" + token;
        String urlStr = TelnorelAPIURL + "/pay/orderquery?" + urlParamsStr;
        httpRequestTask.execute(urlStr);
    }

    /**
     * Returns right after launching the picker; the payment outcome arrives later and
     * asynchronously through payHandler.
     */
    public static void Pay(Context context, PayInfo payInfo, IPayHandler payHandler) {
        cleanUp();
        curContext = context;
        curPayInfo = payInfo;
        curYGPayHandler = payHandler;
        Intent intent = PayMethodPickActivity.newIntent(context);
        context.startActivity(intent);
    }

    /**
     * Creates a fresh IPayMethod instance on each call and tells it that it has been chosen.
     */
    public static void setPayMethod(EPayMethod payMethod) {
        if (payMethod == EPayMethod.Ali) {
            curPayMethod = new PayMethodAli();
        } else if (payMethod == EPayMethod.SFT_WX) {
            curPayMethod = new PayMethodSFTWX();
        } else if (payMethod == EPayMethod.SFT_Card) {
            curPayMethod = new PayMethodSFTCard();
        } else if (payMethod == EPayMethod.SFT_Bank) {
            curPayMethod = new PayMethodSFTBank();
        } else if (payMethod == EPayMethod.SFT_huanlv) {
            curPayMethod = new PayMethodHuanlv();
        }
        curPayMethod.OnPayMethodDecided();
    }

    private static void cleanUp() {
    }

    /**
     * Needs Pay and setPayMethod to have run first, because it reads curContext, curPayInfo and
     * curPayMethod. It shows a modal dialog and reports exactly one result to the handler: an HTTP
     * failure, an empty body, the method's parsed result, or a parse failure carrying the raw
     * body.
     */
    public static void createOrder(final ICreateOrderHandler createOrderHandler) {

        final ProgressDialog dialog = ProgressDialog.show(curContext, "", "请稍等...", true);
        HttpRequestTask task = new HttpRequestTask(new IHttpRequestHandler() {

            @Override
            public void Callback(HttpResponseInfo httpResponseInfo) {
                // The dialog is closed before any handler call, whichever branch is taken.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (httpResponseInfo.Status != EHttpResponseStatus.Succeed) {
                    CreateOrderResultInfo createOrderResultInfo = new CreateOrderResultInfo();
                    createOrderResultInfo.Status = ECreateOrderStatus.HttpErrorWhenCreateOrder;
                    createOrderHandler.Callback(createOrderResultInfo);
                } else {
                    if (Util.StringIsNullOrEmpty(httpResponseInfo.Content)) {
                        CreateOrderResultInfo createOrderResultInfo = new CreateOrderResultInfo();
                        createOrderResultInfo.Status = ECreateOrderStatus.CreateOrderResponseEmpty;
                        createOrderHandler.Callback(createOrderResultInfo);
                        return;
                    }
                    try {
                        // Parsing of the body depends on the chosen payment method; only a
                        // JSONException turns into the parse-failure status.
                        CreateOrderResultInfo createOrderResultInfo = curPayMethod.ComposeCreateOrderResult(httpResponseInfo.Content);
                        createOrderHandler.Callback(createOrderResultInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        CreateOrderResultInfo createOrderResultInfo = new CreateOrderResultInfo();
                        createOrderResultInfo.Status = ECreateOrderStatus.FailedToParseCreateOrderResponse;
                        createOrderResultInfo.Info = httpResponseInfo.Content;
                        createOrderHandler.Callback(createOrderResultInfo);
                        return;
                    }
                }
            }
        });
        try {
            // If the URL cannot be encoded, no request is sent; the dialog is closed here and a
            // Failed result is reported instead.
            String requestUrl = curPayMethod.ComposeCreateOrderRequest(curPayInfo);

            task.execute(requestUrl);
        } catch (UnsupportedEncodingException e) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            e.printStackTrace();
            CreateOrderResultInfo createOrderResultInfo = new CreateOrderResultInfo();
            createOrderResultInfo.Status = ECreateOrderStatus.Failed;
            createOrderResultInfo.Info = "UnsupportedEncodingException urlEncoding utf-8";
            createOrderHandler.Callback(createOrderResultInfo);
        }
    }

    /**
     * The previous timer is cancelled first, so only one timer from this class polls. The first
     * query runs after 3 seconds and then every 3 seconds, on the Timer's own thread.
     */
    public static void PollOrderStatus(Context context, IPollHandler pollHandler) {
        curPollHandler = pollHandler;
        TimerTask queryStatusTask = new QueryStatusTask();
        cleanPollTimer();
        timer = new Timer();
        timer.scheduleAtFixedRate(queryStatusTask, 3 * 1000, 3 * 1000);
    }

    /**
     * Runs a single query and shows the raw response in the log and a toast, without parsing it or
     * touching the poll state.
     */
    public static void CheckOrderStatus(final Context context, String appOrderID) {
        checkOrder(appOrderID, new IHttpRequestHandler() {
            public void Callback(HttpResponseInfo httpResponseInfo) {
                Log.i(TAG, httpResponseInfo.Content);
                Toast.makeText(context, httpResponseInfo.Content, Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Maps poll status to pay status with no side effects: Succeed and PaymentCancelled map
     * directly, and every other status, null included, becomes Failed.
     */
    public static PayResultInfo ComposePayResultFromPollResult(PollResultInfo pollResultInfo) {
        PayResultInfo payResultInfo = new PayResultInfo();
        if (pollResultInfo.Status == EPollStatus.Succeed) {
            payResultInfo.Status = EPayResultStatus.Succeed;
        } else if (pollResultInfo.Status == EPollStatus.PaymentCancelled) {
            payResultInfo.Status = EPayResultStatus.Cancelled;
        } else {
            payResultInfo.Status = EPayResultStatus.Failed;
        }
        return payResultInfo;
    }

    /**
     * Unlike ComposePayResultFromPollResult, an unknown status is logged and toasted as text, and
     * the handler gets a result whose Status is whatever PayResultInfo defaults to. The poll timer
     * is not touched here.
     */
    public static void ProcessPollResult(PollResultInfo pollResultInfo) {
        PayResultInfo payResultInfo = new PayResultInfo();
        String toastStr = null;
        if (pollResultInfo.Status == EPollStatus.Succeed) {
            payResultInfo.Status = EPayResultStatus.Succeed;
            toastStr = "支付成功";
        } else if (pollResultInfo.Status == EPollStatus.PaymentCancelled) {
            payResultInfo.Status = EPayResultStatus.Cancelled;
            toastStr = "支付取消";
        } else if (pollResultInfo.Status == EPollStatus.Failed) {
            payResultInfo.Status = EPayResultStatus.Failed;
            toastStr = "支付失败";
        } else {
            Log.e(TAG, "unhandled PollResult status: " + pollResultInfo.Status);
            toastStr = "unhandled PollResult status: " + pollResultInfo.Status;
        }
        Toast.makeText(curContext, toastStr, Toast.LENGTH_LONG).show();
        curYGPayHandler.Callback(payResultInfo);
    }

    /*
     * 与服务器同步的当前时间(秒为单位)
     * **/
    public static long GetServerTimeInSecond() {
        // Example: a local clock of 2000 with an offset of -5 gives 1995.
        long localTimeInSecond = System.currentTimeMillis() / 1000;
        return localTimeInSecond + deltaTimeC2S;
    }

    /**
     * cancel stops future runs and purge drops the cancelled task; setting the field to null makes
     * repeated calls do nothing.
     */
    private static void cleanPollTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Stops polling before reporting, so no later tick can deliver a second result for this
     * payment.
     */
    public static void FinishCurrentPay(PayResultInfo payResultInfo) {
        cleanPollTimer();
        ShowPayResultToast(payResultInfo.Status);
        curYGPayHandler.Callback(payResultInfo);
    }

    /**
     * Any status other than Succeed or Cancelled, null included, shows the failure text.
     */
    public static void ShowPayResultToast(EPayResultStatus payResultStatus) {
        String toastStr;
        if (payResultStatus == EPayResultStatus.Succeed) {
            toastStr = "支付成功";
        } else if (payResultStatus == EPayResultStatus.Cancelled) {
            toastStr = "支付取消";
        } else {
            toastStr = "支付失败";
        }
        Toast.makeText(curContext, toastStr, Toast.LENGTH_LONG).show();
    }

    public static Context getCurContext() {
        return curContext;
    }

    /**
     * Runs once per timer tick, reading curPayInfo and curPollHandler from the shared static
     * state.
     */
    public static class QueryStatusTask extends TimerTask {
        /*
         * 查询订单状态
         * */
        @Override
        public void run() {
            // Each tick sends a new query without waiting for the last one, so replies slower than
            // 3 seconds can overlap.
            checkOrder(curPayInfo.getAppOrder(), new IHttpRequestHandler() {

                @Override
                public void Callback(HttpResponseInfo httpResponseInfo) {
                    Log.i(TAG, "orderquery: " + httpResponseInfo.Content);
                    // An empty reply is skipped and the timer keeps running.
                    if (Util.StringIsNullOrEmpty(httpResponseInfo.Content)) {
                        Log.w(TAG, "orderquery response is empty! continue the query");
                        return;
                    }
                    // Both codes default to 0. Example: a reply with status 1 but an unreadable
                    // data object leaves orderStatus at 0, which counts as still in progress;
                    // unreadable JSON leaves status at 0, which is ignored.
                    int status = 0;
                    int orderStatus = 0;
                    try {
                        JSONObject jsonObj = Util.StringToJSONObj(httpResponseInfo.Content);
                        status = jsonObj.getInt("status");
                        if (status == 1) {
                            orderStatus = jsonObj.getJSONObject("data").getInt("status");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Any top-level status other than 1 is ignored and polling continues.
                    if (status == 1) {
                        // Order codes 2, 101, 5 and 4 count as success; the timer is cancelled
                        // before the callback, so no later tick reports again.
                        if ((orderStatus == 2) || (orderStatus == 101) || (orderStatus == 5) || (orderStatus == 4)) {
                            cleanPollTimer();
                            PollResultInfo pollResultInfo = new PollResultInfo();
                            pollResultInfo.Status = EPollStatus.Succeed;
                            curPollHandler.PollCallback(pollResultInfo);
                        } else if ((orderStatus == 0) || (orderStatus == 1) || (orderStatus == 99) || (orderStatus == 6)) {
                            // 支付中, 继续轮询
                        } else if (orderStatus == 100) {
                            cleanPollTimer();
                            PollResultInfo pollResultInfo = new PollResultInfo();
                            pollResultInfo.Status = EPollStatus.PaymentCancelled;
                            if (pollWaitDialog != null && pollWaitDialog.isShowing()) {
                                pollWaitDialog.dismiss();
                            }
                            curPollHandler.PollCallback(pollResultInfo);
                        } else {
                            // Other codes are only logged. This task never reports a failure, so
                            // polling goes on until a success or cancel code arrives or the timer
                            // is cleared elsewhere.
                            Log.w(TAG, "unhandled polling response status :" + orderStatus + " keep polling!");
                        }
                    }

                }
            });
        }

    }
}
