/*
 * Pays through the HuanLv channel of PayManager. ComposeCreateOrderRequest builds a signed
 * create-order URL from PayManager's app id, channel, secret and server time.
 * ComposeCreateOrderResult turns the JSON reply into a CreateOrderResultInfo that holds the web
 * pay URL. OnPayMethodDecided asks PayManager to create an order, then either opens
 * STFHuanlvWebPayActivity with that URL or ends the payment as failed.
 */
package com.telnorel.pay.model.impl;

import android.content.Intent;
import android.util.Log;

import com.telnorel.base.util.CryptoUtil;
import com.telnorel.base.util.Util;
import com.telnorel.pay.PayManager;
import com.telnorel.pay.activity.STFHuanlvWebPayActivity;
import com.telnorel.pay.model.CreateOrderResultInfo;
import com.telnorel.pay.model.ECreateOrderStatus;
import com.telnorel.pay.model.EPayResultStatus;
import com.telnorel.pay.model.ICreateOrderHandler;
import com.telnorel.pay.model.IPayMethod;
import com.telnorel.pay.model.PayInfo;
import com.telnorel.pay.model.PayResultInfo;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayMethodHuanlv implements IPayMethod {
    private static String TAG = PayMethodHuanlv.class.getSimpleName();
    // 各支付方式在支付API上的类型参数
    private final String payType;
    private final String channel;
    private final String paymentType;
    private final String paymentCode;
    private final String payChannel;

    /**
     * The default instance fixes the channel values sent on every create request, and subclasses
     * pass their own through the protected constructor.
     */
    public PayMethodHuanlv() {
        this("huanlv", "card", "PT312", "WXZF", "huanlv");
    }

    protected PayMethodHuanlv(String payType, String channel, String paymentType, String paymentCode, String payChannel) {
        this.payType = payType;
        this.channel = channel;
        this.paymentType = paymentType;
        this.paymentCode = paymentCode;
        this.payChannel = payChannel;
    }

    @Override
    public void OnPayMethodDecided() {
        PayManager.createOrder(new ICreateOrderHandler() {
            @Override
            public void Callback(CreateOrderResultInfo createOrderResultInfo) {
                if (createOrderResultInfo.Status == ECreateOrderStatus.Succeed) {
                    Log.i(TAG, "Callback QRCodeURL: "+ createOrderResultInfo.QRCodeURL);
                    // Only the URL is passed; the two empty strings and false are fixed for this
                    // method.
                    Intent newIntent = STFHuanlvWebPayActivity.NewIntent(
                            PayManager.getCurContext(),
                            createOrderResultInfo.QRCodeURL,
                            "",
                            "",
                            false);
                    // The activity starts from PayManager's current context, not from an activity
                    // of this class.
                    PayManager.getCurContext().startActivity(newIntent);
                } else {
                    PayResultInfo payResultInfo = new PayResultInfo();
                    // Any create status other than Succeed ends the payment with
                    // FailedToParseCreateOrderResult, whatever the cause.
                    payResultInfo.Status = EPayResultStatus.FailedToParseCreateOrderResult;
                    PayManager.FinishCurrentPay(payResultInfo);
                }
            }
        });
    }

    @Override
    public String ComposeCreateOrderRequest(PayInfo payInfo) throws UnsupportedEncodingException {
        Map<String, String> urlParamsMap = new HashMap<String, String>();

        urlParamsMap.put("appid", PayManager.AppIDStr);
        urlParamsMap.put("fromchannel", PayManager.DistributeChannelName);
        urlParamsMap.put("paytype", payType);
        urlParamsMap.put("channel", channel);
        urlParamsMap.put("paymentType", paymentType);
        urlParamsMap.put("paymentCode", paymentCode);
        urlParamsMap.put("paychannel", payChannel);
        // The same price fills both chargeAmonut and totalAmonut.
        urlParamsMap.put("chargeAmonut", payInfo.getPropPrice());
        urlParamsMap.put("extdata", "");
        urlParamsMap.put("partnerOrderId", payInfo.getAppOrder());
        // The time is the server's clock in seconds, so it is part of the signed values.
        urlParamsMap.put("time", String.valueOf(PayManager.GetServerTimeInSecond()));
        urlParamsMap.put("totalAmonut", payInfo.getPropPrice());
        String urlParamsStr = CryptoUtil.UrlArgMapToSortString(urlParamsMap);
        // 签名: 按参数排序后的值拼接上密钥再做MD5
        String md5SrcStr = CryptoUtil.UrlArgMapValuesToSortString(urlParamsMap) + PayManager.Secret;
        // The token is the MD5 of the sorted parameter values followed by the secret, and it is
        // appended after the sorted query string, so it is not itself part of the signed values.
        String token =  CryptoUtil.MD5(md5SrcStr);
        urlParamsStr = urlParamsStr + "&token=" + token;
        return PayManager.TelnorelAPIURL + "/pay/create?" + urlParamsStr;
    }

    @Override
    public CreateOrderResultInfo ComposeCreateOrderResult(String resultStr) throws JSONException {
        CreateOrderResultInfo createOrderResultInfo = new CreateOrderResultInfo();
        boolean resultStrError = false;
        // It starts as an empty object so that, if parsing throws, the has checks below find
        // nothing and status stays 0, which fails.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj = Util.StringToJSONObj(resultStr);
        } catch (Exception e) {
            resultStrError = true;
            Log.e(TAG, "ComposeCreateOrderResult resultStr error: " + resultStr);
            e.printStackTrace();
        }

        String qrCodeUrl = "";
        if (jsonObj.has("data")) {
            qrCodeUrl = jsonObj.getString("data");
        }
        int status = 0;
        if (jsonObj.has("status")) {
            status = jsonObj.getInt("status");
        }
        // Success needs all of these: status 1, a parse without error, and data that is non-empty
        // and starts with http. A reply with status 1 and data "abc" fails with Info "create order
        // api returns status: 1".
        if (status == 1 && !resultStrError && !qrCodeUrl.equals("") && qrCodeUrl.startsWith("http")) {
            Log.i(TAG, qrCodeUrl);
            createOrderResultInfo.QRCodeURL = qrCodeUrl;
            createOrderResultInfo.Status = ECreateOrderStatus.Succeed;
            createOrderResultInfo.Info = resultStr;
        } else {
            createOrderResultInfo.Status = ECreateOrderStatus.Failed;
            // On failure Info holds only the status, not the raw reply; on success it holds the
            // whole reply.
            createOrderResultInfo.Info = "create order api returns status: "  + status;
        }
        return createOrderResultInfo;
    }
}
