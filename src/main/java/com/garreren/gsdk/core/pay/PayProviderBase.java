/*
 * Gives pay providers the order-server calls. StartGetOrder and StartCheckOrder each build a
 * parameter map, and RequestOrderServer sends it as a query string through an HttpRequestTask. The
 * response arrives in an IHttpRequestHandler callback, where OrderServerData unwraps it. Network
 * and server-status failures become a JSONException there, which the callback catches and reports
 * to its handler as a Failed status. Initialize and StartPayWithGUI only log, and the exchange
 * rate and name are left to subclasses.
 */
package com.garreren.gsdk.core.pay;

import android.util.Log;

import com.garreren.gsdk.core.IPlatform;
import com.garreren.gsdk.core.pay.checkOrder.CheckOrderResultInfo;
import com.garreren.gsdk.core.pay.checkOrder.ECheckOrderStatus;
import com.garreren.gsdk.core.pay.checkOrder.ICheckOrderHandler;
import com.garreren.gsdk.core.pay.getOrder.EGetOrderStatus;
import com.garreren.gsdk.core.pay.getOrder.GetOrderInfo;
import com.garreren.gsdk.core.pay.getOrder.IGetOrderHandler;
import com.telnorel.base.util.CryptoUtil;
import com.telnorel.base.util.EHttpResponseStatus;
import com.telnorel.base.util.HttpRequestTask;
import com.telnorel.base.util.HttpResponseInfo;
import com.telnorel.base.util.IHttpRequestHandler;
import com.telnorel.base.util.Util;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** A pay provider's part that talks to the game's order server: getting an order and checking one. */
public abstract class PayProviderBase implements IPayProvider {
    public static String TAG = PayProviderBase.class.getSimpleName();
    /**
     * Base address shared by every provider, since it is public and static. Each request appends a
     * path such as /getorder and then the query.
     */
    public static String OrderServerURL = "http://game-account.example/order";
    public IPlatform Platform;

    public PayProviderBase(IPlatform platform) {
        this.Platform = platform;
    }

    @Override
    public void Initialize() {
        Log.i(TAG, "Initialize: " + getClass().getSimpleName() + ", order server " + OrderServerURL);
    }

    @Override
    public void StartPayWithGUI(PayInfo payInfo, IPayHandler payHandler) {
        Log.i(TAG, "StartPayWithGUI: " + payInfo);
    }

    /** Asks the game's order server for an order for this pay info. */
    public void StartGetOrder(PayInfo payInfo, String extraJsonStr, final IGetOrderHandler getOrderHandler) {
        Map<String, String> urlParamsMap = new HashMap<String, String>();
        urlParamsMap.put("propid", payInfo.PropID);
        urlParamsMap.put("propname", payInfo.PropName);
        urlParamsMap.put("price", String.valueOf(payInfo.PriceInCurrency));
        urlParamsMap.put("userid", payInfo.UserID);
        urlParamsMap.put("serverid", payInfo.ServerID);
        // Example: PropID "p1", price 600 and a null extraJsonStr send propid=p1, price=600 and
        // extra equal to CallbackExtraInfo. Any non-null extraJsonStr, even an empty one, replaces
        // it.
        urlParamsMap.put("extra", extraJsonStr == null ? payInfo.CallbackExtraInfo : extraJsonStr);
        // Succeed needs a status-1 answer whose data holds an "order" value. "checkorder" may be
        // absent, and then becomes the empty string.
        RequestOrderServer("/getorder", urlParamsMap, new IHttpRequestHandler() {
            @Override
            public void Callback(HttpResponseInfo httpResponseInfo) {
                GetOrderInfo getOrderInfo = new GetOrderInfo();
                try {
                    JSONObject dataObj = OrderServerData(httpResponseInfo);
                    getOrderInfo.Status = EGetOrderStatus.Succeed;
                    getOrderInfo.Order = dataObj.getString("order");
                    getOrderInfo.CheckOrder = dataObj.optString("checkorder");
                } catch (JSONException e) {
                    getOrderInfo.Status = EGetOrderStatus.Failed;
                    getOrderInfo.InternalErrorMsg = e.getMessage();
                }
                getOrderHandler.Callback(getOrderInfo);
            }
        });
    }

    /** Asks the game's order server whether this order is paid. */
    @Override
    public void StartCheckOrder(PayInfo payInfo, final String orderIDStr, final ICheckOrderHandler checkOrderHandler) {
        Map<String, String> urlParamsMap = new HashMap<String, String>();
        urlParamsMap.put("order", orderIDStr);
        // Example: data {"paid":true} gives Paid and {"paid":false} gives Unpaid. A missing paid
        // value gives Failed with the JSON error text.
        RequestOrderServer("/checkorder", urlParamsMap, new IHttpRequestHandler() {
            @Override
            public void Callback(HttpResponseInfo httpResponseInfo) {
                CheckOrderResultInfo resultInfo = new CheckOrderResultInfo();
                // The order id is set before parsing, so even a Failed result tells the handler
                // which order it is for.
                resultInfo.OrderIDStr = orderIDStr;
                try {
                    boolean paid = OrderServerData(httpResponseInfo).getBoolean("paid");
                    resultInfo.Status = paid ? ECheckOrderStatus.Paid : ECheckOrderStatus.Unpaid;
                } catch (JSONException e) {
                    resultInfo.Status = ECheckOrderStatus.Failed;
                    resultInfo.InternalErrorStr = e.getMessage();
                }
                checkOrderHandler.Callback(resultInfo);
            }
        });
    }

    /**
     * The map is turned into a query string by CryptoUtil.UrlArgMapToSortString and appended after
     * '?'. An encoding failure there throws an unchecked exception to the caller before any
     * request is sent.
     */
    private static void RequestOrderServer(String path, Map<String, String> urlParamsMap, IHttpRequestHandler handler) {
        try {
            new HttpRequestTask(handler).execute(OrderServerURL + path + "?" + CryptoUtil.UrlArgMapToSortString(urlParamsMap));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The data of an order server answer {"status":1,"data":{..}}; any other answer throws with its error text. */
    private static JSONObject OrderServerData(HttpResponseInfo httpResponseInfo) throws JSONException {
        // A transport failure carries the response status and content in its message, so callers
        // handle it on the same path as a bad answer.
        if (httpResponseInfo.Status != EHttpResponseStatus.Succeed) {
            throw new JSONException("network problem: " + httpResponseInfo.Status + " " + httpResponseInfo.Content);
        }
        JSONObject jsonObj = Util.StringToJSONObj(httpResponseInfo.Content);
        // Example: {"status":0,"data":"no such order"} throws with the message "no such order". A
        // status-1 answer whose data is not an object throws from getJSONObject.
        if (jsonObj.getInt("status") != 1) {
            throw new JSONException(jsonObj.optString("data"));
        }
        return jsonObj.getJSONObject("data");
    }
}
