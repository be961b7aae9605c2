/*
 * Bridges the platform's pay interface to PayManager. Initialize reads the app id, secret and
 * distribute channel from the platform's AppInfoBundle and hands them, with the HuanLvPay flag, to
 * PayManager, so it must run before any payment starts. StartPayWithGUI first asks the platform
 * for an order. On success it stores the order id and check order in static fields, builds a
 * PayManager PayInfo and calls PayManager.Pay. The callback from Pay maps PayManager's status back
 * into the platform's PayResultInfo for the caller's payHandler.
 */
package com.telnorel.pay;

import android.util.Log;

import com.garreren.gsdk.core.IPlatform;
import com.garreren.gsdk.core.PlatformBase;
import com.garreren.gsdk.core.pay.EPayResultStatus;
import com.garreren.gsdk.core.pay.IPayHandler;
import com.garreren.gsdk.core.pay.IPayProvider;
import com.garreren.gsdk.core.pay.PayInfo;
import com.garreren.gsdk.core.pay.PayProviderBase;
import com.garreren.gsdk.core.pay.PayResultInfo;
import com.garreren.gsdk.core.pay.getOrder.EGetOrderStatus;
import com.garreren.gsdk.core.pay.getOrder.GetOrderInfo;
import com.garreren.gsdk.core.pay.getOrder.IGetOrderHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class TelnorelPayProvider extends PayProviderBase implements IPayProvider {

    public static String TAG = TelnorelPayProvider.class.getSimpleName();
    /**
     * These are static, so they hold the values from the latest successful order fetch, and the
     * pay callback reads them back instead of the local getOrderInfo.
     */
    private static String orderID;
    private static String checkOrder;

    public String TelnorelPay_AppID;
    public String TelnorelPay_Secret;
    public String TelnorelPay_DistributeChannel;
    public PlatformBase PlatformBase;


    public TelnorelPayProvider(IPlatform Platform) {
        super(Platform);
        // The cast requires the platform passed in to be a PlatformBase; any other IPlatform
        // throws ClassCastException here.
        PlatformBase = (PlatformBase) Platform;
    }


    @Override
    public void Initialize() {
        super.Initialize();
        Log.i(TAG, "start initialize");
        // Bundle.get yields null for a missing key, and String.valueOf turns that into the text
        // "null", so these fields are never a Java null.
        TelnorelPay_AppID = String.valueOf(PlatformBase.AppInfoBundle.get("YOUGUPAY_APP_ID"));
        TelnorelPay_Secret = String.valueOf(PlatformBase.AppInfoBundle.get("YOUGUPAY_SECRET"));
        TelnorelPay_DistributeChannel = String.valueOf(PlatformBase.AppInfoBundle.get("YOUGUPAY_DISTRIBUTE_CHANNEL"));
        PayManager.Initialize(TelnorelPay_AppID, TelnorelPay_Secret, TelnorelPay_DistributeChannel);
        // PayMethodPickActivity reads PayManager.HuanLvPay to decide whether the HuanLv button is
        // shown.
        PayManager.setHuanLvPay(PlatformBase.HuanLvPay);

        Log.i(TAG, "initialized!");
    }


    //显示第三方支付用的方法
    @Override
    public void StartPayWithGUI(final PayInfo payInfo, final IPayHandler payHandler) {
        // The order is fetched first and asynchronously by StartGetOrder at the end of this
        // method, and only its handler below starts PayManager.Pay, so the pay UI appears after an
        // order id exists.
        super.StartPayWithGUI(payInfo, payHandler);
        //定义返回的回调 - 获取订单返回 -- 获取订单成功 开始有谷 支付 ; 获取订单失败 取消支付
        final IGetOrderHandler getOrderHandler = new IGetOrderHandler() {
            @Override
            public void Callback(GetOrderInfo getOrderInfo) {
                // Any status other than Succeed ends the payment as Failed and passes the order
                // error message on, and PayManager.Pay is never started.
                if (getOrderInfo.Status != EGetOrderStatus.Succeed) {        //1获取不到订单 - 取消支付
                    PayResultInfo payResultInfo = new PayResultInfo();
                    payResultInfo.Status = EPayResultStatus.Failed;                                      //支付失败
                    payResultInfo.InternalErrorStr = getOrderInfo.InternalErrorMsg;
                    payHandler.Callback(payResultInfo);
                } else {        //2获取订单成功
                    JSONObject exDataJson = new JSONObject();
                    try {
                        exDataJson.put("oid", getOrderInfo.Order);  //填写有谷的订单号
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    //显示支付窗口之前，保存有谷订单号
                    orderID = getOrderInfo.Order;
                    checkOrder = getOrderInfo.CheckOrder;
                    String exData = exDataJson.toString();
                    Log.i("TTT","格式化exData:"+ exData);

                    // The platform PayInfo is copied into the PayManager model type, and the
                    // fetched order becomes the app order, which PayMethodHuanlv sends as
                    // partnerOrderId.
                    com.telnorel.pay.model.PayInfo telnorelPayInfo = new com.telnorel.pay.model.PayInfo();
                    telnorelPayInfo.setPropName(payInfo.PropName);
                    telnorelPayInfo.setPropDescription(payInfo.PropDesc);
                    telnorelPayInfo.setPropPrice(String.valueOf(payInfo.PriceInCurrency));
                    telnorelPayInfo.setAppOrder(getOrderInfo.Order); //存放有谷的订单号
                    PayManager.Pay(PlatformBase.MainActivity, telnorelPayInfo, new com.telnorel.pay.model.IPayHandler() {
                        @Override
                        public void Callback(com.telnorel.pay.model.PayResultInfo ygPayResultInfo) {
                            PayResultInfo payResultInfo = new PayResultInfo();
                            // Taken from the static fields set before Pay, not from getOrderInfo.
                            payResultInfo.OrderIDStr = orderID;
                            payResultInfo.CheckOrder = checkOrder;
                            // A non-empty check order replaces the order id reported to the
                            // caller: with Order "A" and CheckOrder "B", OrderIDStr becomes "B";
                            // with CheckOrder null or "", it stays "A".
                            if( (payResultInfo.CheckOrder != null) && (!payResultInfo.CheckOrder.equals(""))){
                                Log.i(TAG, "OrderIDStr = CheckOrder = " + payResultInfo.CheckOrder);
                                payResultInfo.OrderIDStr = payResultInfo.CheckOrder;
                            }
                            // Succeed and Cancelled map one to one; every other status, such as
                            // FailedToCreateTelnorelOrder or PaymentMethodNotImplemented, becomes
                            // Failed.
                            if (ygPayResultInfo.Status == com.telnorel.pay.model.EPayResultStatus.Succeed) {    //支付成功
                                payResultInfo.Status = EPayResultStatus.Succeed;
                                payHandler.Callback(payResultInfo);
                            } else if (ygPayResultInfo.Status == com.telnorel.pay.model.EPayResultStatus.Cancelled) {    //支付取消
                                payResultInfo.Status = EPayResultStatus.Cancelled;
                                Log.i(TAG, "***-Callback:Cancelled ");
                                payHandler.Callback(payResultInfo);
                            } else {                                                                                                //支付失败
                                payResultInfo.Status = EPayResultStatus.Failed;
                                // The numeric code keeps the exact cause, for example
                                // FailedToParseCreateOrderResult gives 2 and Failed gives 99.
                                payResultInfo.InternalErrorCode =  ygPayResultInfo.Status.getValue();
                                payResultInfo.InfoStr = ygPayResultInfo.Info;
                                Log.i(TAG,"***-Callback:Failed ");
                                payHandler.Callback(payResultInfo);
                            }
                            Log.i(TAG, "***-Callback: ygPayResultInfo.Status" + ygPayResultInfo.Status);
                        }
                    });
                }
            }
        };
        //开始获取有谷订单
        StartGetOrder(payInfo, null, getOrderHandler);
    }


    //获取汇率
    @Override
    public float GetExchangeRate() {
        // Both the rate and the currency name are fixed and read no configuration.
        return 1;
    }
    //获取支付原币名字
    @Override
    public String GetExchangeName() {
        return "Currency";
    }
}
