/*
 * Static bridge between Unity and one platform implementation. Unity calls these static methods,
 * which forward to the PlatformBase given to Initialize. Asynchronous results go back as strings
 * through UnitySendMessage to the "GSDKProxy" object, each under its own method name. Initialize
 * must run first, because most methods dereference PlatformImpl or Activity. Flows that open UI
 * are posted to the activity's UI thread, while queries and setters run on the caller's thread and
 * return right away. Result objects are turned into text with toString before they are sent or
 * returned.
 */
package com.garreren.gsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;

import com.garreren.gsdk.core.GSDKAppInfo;
import com.garreren.gsdk.core.PlatformBase;
import com.garreren.gsdk.core.account.WXLogin.IWXLoginHandler;
import com.garreren.gsdk.core.account.WXLogin.WXLoginResultInfo;
import com.garreren.gsdk.core.account.login.ILoginHandler;
import com.garreren.gsdk.core.account.login.LoginResultInfo;
import com.garreren.gsdk.core.account.restorePass.IRestorePassHandler;
import com.garreren.gsdk.core.account.restorePass.RestorePassResultInfo;
import com.garreren.gsdk.core.device.GetDeviceInfoResultInfo;
import com.garreren.gsdk.core.mainUpgrade.IMainUpgradeHandler;
import com.garreren.gsdk.core.mainUpgrade.MainUpgradeInfo;
import com.garreren.gsdk.core.mainUpgrade.MainUpgradeResultInfo;
import com.garreren.gsdk.core.pay.EPayResultStatus;
import com.garreren.gsdk.core.pay.IPayHandler;
import com.garreren.gsdk.core.pay.PayInfo;
import com.garreren.gsdk.core.pay.PayResultInfo;
import com.garreren.gsdk.core.pay.checkOrder.CheckOrderResultInfo;
import com.garreren.gsdk.core.pay.checkOrder.ICheckOrderHandler;
import com.garreren.gsdk.core.pay.checkOrder.IReturnCheckOrder;
import com.unity3d.player.UnityPlayer;
import com.telnorel.base.util.Util;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GSDKJNI
{
    /**
     * Copied from the platform in Initialize and used for runOnUiThread. Until Initialize runs it
     * is null, and any method that posts UI work throws a NullPointerException.
     */
    public static Activity Activity = null;
    public static View View = null;

    /**
     * The platform that every call delegates to. Initialize sets it, and nothing in this class
     * clears it.
     */
    public static PlatformBase PlatformImpl = null;

    public static String TAG = GSDKJNI.class.getSimpleName();

    /**
     * Must be called before any other method here. It caches the platform's main activity and view
     * in the static fields above.
     */
    public static void Initialize(PlatformBase platform)
    {
        PlatformImpl = platform;
        Activity = PlatformImpl.MainActivity;
        View = PlatformImpl.MainView;
    }

    public static void OnAppExiting()
    {
        Log.i("GSDKJNI", "OnAppExiting() called  ");
        PlatformImpl.OnAppExiting();
    }

    /**
     *调用登录接口
     */
    public static void StartLoginWithGUI()
    {
        Log.i(TAG, "GSDKJNI:StartLoginWithGUI called");

        // Posted to the UI thread because the login flow shows UI. This method returns at once,
        // and the result arrives later through the handler.
        Activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    PlatformImpl.StartLoginWithGUI(new ILoginHandler()
                    {
                        @Override
                        public void Callback(LoginResultInfo loginResultInfo)
                        {
                            // When the platform returns no account info, the account provider's
                            // current info is filled in before the result is serialized.
                            if(loginResultInfo.AccountInfo == null)
                            {
                                loginResultInfo.AccountInfo = PlatformImpl.AccountProvider.GetAccountInfo();
                            }

                            String resultStr = loginResultInfo.toString();
                            Log.i(TAG, "StartLoginWithGUI结果: " + resultStr);
                            // The serialized result goes to the "OnJavaLoginResult" method of the
                            // Unity object "GSDKProxy". Every async flow below follows this
                            // pattern with its own method name.
                            UnityPlayer.UnitySendMessage("GSDKProxy", "OnJavaLoginResult", resultStr);
                        }
                    });
                }
            });
    }

    /**
     * 找回密码
     */
    public static void StartRestorePassWithGUI()
    {
        Log.i(TAG, "GSDKJNI:StartRestorePassWithGUI called");

        Activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Same UI-thread pattern as login. The result string goes to
                    // "OnJavaRestorePassResult" unchanged, with no fields filled in.
                    PlatformImpl.StartRestorePassWithGUI(new IRestorePassHandler()
                        {
                            @Override
                            public void Callback(RestorePassResultInfo restorePassResultInfo)
                            {
                                String resultStr = restorePassResultInfo.toString();
                                Log.i(TAG, "StartRestorePassWithGUI结果: " + resultStr);
                                UnityPlayer.UnitySendMessage("GSDKProxy", "OnJavaRestorePassResult", resultStr);
                            }
                        });
                }
            });
    }

    /**
     *重启应用
     */
    public static void RelaunchGame()
    {
        // Runs on the caller's thread. Context and package name come from the platform's main
        // activity, not from the cached Activity field.
        Context context = PlatformImpl.MainActivity.getBaseContext();
        PackageManager packageManager = context.getPackageManager();
        String pkgName = context.getPackageName();
        Intent intent = packageManager.getLaunchIntentForPackage(pkgName);
        // FLAG_ACTIVITY_CLEAR_TOP means that if the launch activity is already in the task, the
        // activities above it are closed and the task returns to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PlatformImpl.MainActivity.startActivity(intent);
    }

    /**
     * 确认是否支持登录的UI
     */
    public static boolean GuiAvailableLogin()
    {
        // This check and the three below ask the account provider directly on the caller's thread;
        // nothing is cached.
        return PlatformImpl.AccountProvider.GuiAvailableLogin();
    }

    /**
     * 确认是否支持注册功能
     */
    public static boolean GuiAvailableRegist()
    {
        return PlatformImpl.AccountProvider.GuiAvailableRegist();
    }

    /**
     * 确认是否支持修改密码功能
     */
    public static boolean GuiAvailableChangePass()
    {
        return PlatformImpl.AccountProvider.GuiAvailableChangePass();
    }

    /**
     * 确认是否支持找回密码功能
     */
    public static boolean GuiAvailableRestorePass()
    {
        return PlatformImpl.AccountProvider.GuiAvailableRestorePass();
    }

    /**
     * 确认是否支持切换账号
     */

    public static boolean GuiAvailableChangeAccount()
    {
        // Change-account is reported as unsupported whatever platform is installed.
        return false;
    }

    /**
     * 确认是否支持获取设备信息
     */
    public static boolean APIAvailableGetDeviceInfo()
    {
        // A platform without a DeviceProvider is reported as unsupported instead of being
        // dereferenced.
        if(PlatformImpl.DeviceProvider != null)
        {
            return PlatformImpl.DeviceProvider.APIAvailableGetDeviceInfo();
        }
        else
        {
            return false;
        }
    }

    /**
     * 获取设备信息
     */
    public static String GetDeivceInfo()
    {
        // Synchronous: the device info is fetched on the caller's thread and returned as a string
        // rather than sent through UnitySendMessage.
        GetDeviceInfoResultInfo resultInfo = PlatformImpl.GetDeviceInfo();
        String retStr = resultInfo.toString();
        Log.i("GSDKJNI", "GetDeviceInfo returns:" + retStr);
        return retStr;
    }

    /**
     * 调用支付接口
     */
    public static void StartPayWithGUI(String optionJsonStr, String extraJsonStr)
    {
        Log.i(TAG, "GSDKJNI:StartPayWithGUI called!");
        // Fields missing from the option JSON keep PayInfo's defaults. For example,
        // {"PropID":"p1","PriceInCurrency":600} sets only those two fields.
        final PayInfo payInfo = new PayInfo();

        JSONTokener optionJsonTokener = new JSONTokener(optionJsonStr);
        try
        {
            // getString and getLong throw JSONException when a value cannot be converted, and the
            // catch below turns that into a failed pay result.
            JSONObject optionJsonObj = (JSONObject)(optionJsonTokener.nextValue());
            if(optionJsonObj.has("PropName"))
            {
                payInfo.PropName = optionJsonObj.getString("PropName");
            }
            if(optionJsonObj.has("PriceInCurrency"))
            {
                // getLong also accepts a numeric string such as "600", and it drops the fraction
                // of a decimal number, so 6.9 becomes 6.
                payInfo.PriceInCurrency = optionJsonObj.getLong("PriceInCurrency");
            }
            if(optionJsonObj.has("PropID"))
            {
                payInfo.PropID = optionJsonObj.getString("PropID");
            }
            if(optionJsonObj.has("ExchangeRate"))
            {
                payInfo.ExchangeRate = optionJsonObj.getLong("ExchangeRate");
            }
            if(optionJsonObj.has("UserID"))
            {
                payInfo.UserID = optionJsonObj.getString("UserID");
            }
            if(optionJsonObj.has("UserAccount"))
            {
                payInfo.UserAccount = optionJsonObj.getString("UserAccount");
            }
            if(optionJsonObj.has("ServerID"))
            {
                payInfo.ServerID = optionJsonObj.getString("ServerID");
            }
            if(optionJsonObj.has("PropDesc"))
            {
                payInfo.PropDesc = optionJsonObj.getString("PropDesc");
            }
            if(optionJsonObj.has("CallbackExtraInfo"))
            {
                payInfo.CallbackExtraInfo = optionJsonObj.getString("CallbackExtraInfo");
            }
        }
        catch(JSONException e)
        {
            // On malformed JSON the payment is abandoned after logging, and Unity gets a failed result.
            String errorMsg = e.getMessage() + "\r\n" + Util.GetStackTraceString(e);
            Log.e("GSDKJNI", "JSON错误: " + errorMsg);
            PayResultInfo payResultInfo = new PayResultInfo();
            payResultInfo.Status = EPayResultStatus.Failed;
            payResultInfo.InternalErrorStr = errorMsg;
            UnityPlayer.UnitySendMessage("GSDKProxy", "OnJavaPayResult", payResultInfo.toString());
            return;
        }

        // Reached only when parsing succeeded; the overload below does the UI-thread work.
        Log.i("PlatformJNO", "构建PayInfo:" + payInfo.toString());

        GSDKJNI.StartPayWithGUI(payInfo);
    }

    public static void StartPayWithGUI(final PayInfo payInfo)
    {
        // The PayInfo is final so the posted runnable can still use it after this method has
        // returned.
        Activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    PlatformImpl.StartPayWithGUI(payInfo, new IPayHandler()
                        {
                            @Override
                            public void Callback(PayResultInfo payResultInfo)
                            {
                                String resultInfoStr = payResultInfo.toString();
                                Log.i("GSDKJNI", "返回给native层的支付信息:" + resultInfoStr);
                                Log.i(TAG, "StartPayWithGUI结果: " + resultInfoStr);
                                // Platform results and the JSON-error path above both use
                                // "OnJavaPayResult", so Unity sees both outcomes through one entry
                                // point.
                                UnityPlayer.UnitySendMessage("GSDKProxy", "OnJavaPayResult", resultInfoStr);
                            }
                        });
                }
            });
    }

    /**
     * Pay provider callback from Unity
     */
    public static void StartCheckOrder(final String orderIDStr)
    {
        Activity.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    // A new PayInfo with default fields is passed; the order ID is the only input
                    // that comes from Unity.
                    GSDKJNI.PlatformImpl.StartCheckOrder(new PayInfo(), orderIDStr,new ICheckOrderHandler()
                    {
                        @Override
                        public void Callback(CheckOrderResultInfo checkOrderResultInfo)
                        {
                            String resultInfoStr = checkOrderResultInfo.toString();
                            Log.i("GSDKJNI", "返回给native层的订单查询信息:" + resultInfoStr);
                            Log.i(TAG, "StartCheckOrder结果: " + resultInfoStr);
                            // Order-check results go to "OnJavaCheckOrderResult", a different
                            // method from the one used by the standing callback set in
                            // SetReturnCheckOrder.
                            UnityPlayer.UnitySendMessage("GSDKProxy", "OnJavaCheckOrderResult", resultInfoStr);
                        }
                    });
                }
            });
    }

    /**
     * Platform provider callback from Unity
     */
    public static void SetServerID(int serverID)
    {
        Log.i("GSDKJNI", "SetServerID:" + serverID);
        // Forwarded straight to the account provider on the caller's thread; this class stores
        // nothing itself.
        PlatformImpl.AccountProvider.SetServerID(serverID);
    }

    /**
     * Platform provider callback from Unity
     */
    public static void SetCharacterID(String characterID)
    {
        Log.i("GSDKJNI", "SetCharacterID:" + characterID);
        PlatformImpl.AccountProvider.SetCharacterID(characterID);
    }

    public static float GetExchangeRate()
    {
        // Each call builds an empty PayInfo just to choose a pay provider, so the rate comes from
        // whatever provider the platform returns for default pay info; GetExchangeName works the
        // same way.
        return PlatformImpl.GetPayProvider(new PayInfo()).GetExchangeRate();
    }

    public static String GetExchangeName()
    {
        return PlatformImpl.GetPayProvider(new PayInfo()).GetExchangeName();
    }

    /**
     * MainUpgrade provider callback from Unity
     */
    public static void StartMainVerUpgrade(final String mainUpgradeInfoJsonStr)
    {
        Log.i("GSDKJNI", "StartMainVerUpgrade called <mainUpgradeInfoJsonStr> " + mainUpgradeInfoJsonStr);

        Activity.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    MainUpgradeInfo mainUpgradeInfo;
                    // When the upgrade JSON does not parse, a default MainUpgradeInfo is used and
                    // the upgrade check still runs, instead of the call being dropped.
                    try
                    {
                        mainUpgradeInfo = new MainUpgradeInfo(mainUpgradeInfoJsonStr);
                    }
                    catch (JSONException e)
                    {
                        Log.e("PlatformJNI ", "StartMainVerUpgrade() MainUpgradeInfo处理时出现json错误，采用默认值!");
                        mainUpgradeInfo = new MainUpgradeInfo();
                    }

                    // The upgrade component is reached through the platform's MainUpgradeBase
                    // field, not through an accessor like GetPayProvider.
                    PlatformImpl.MainUpgradeBase.StartMainUpgradeCheck(mainUpgradeInfo
                                                                      ,new IMainUpgradeHandler()
                                                                      {
                                                                          public void Callback(MainUpgradeResultInfo upgradeInfo)
                                                                          {
                                                                              String resultInfoStr = upgradeInfo.toString();
                                                                              Log.i("GSDKJNI", "StartMainVerUpgrade callback with resultInfo: " + resultInfoStr);
                                                                              UnityPlayer.UnitySendMessage("GSDKProxy", "OnJavaMainUpgradeResult", resultInfoStr);
                                                                          }
                                                                      });
                }
            });
    }

    public static String GetGSDKAppInfoJson()
    {
        // Synchronous; the app info is returned as the string from its toString.
        GSDKAppInfo appInfo = PlatformImpl.GetGSDKAppInfo();
        return appInfo.toString();
    }

    public static void SetGSDKAppInfoJson(String jsonStr)
    {
        Log.i("GSDKJNI", "SetGSDKAppInfoJson() called <jsonStr> " + jsonStr);

        GSDKAppInfo appInfo;
        try
        {
            // Unlike StartMainVerUpgrade, a parse failure here drops the call, and the platform's
            // app info stays unchanged.
            appInfo = new GSDKAppInfo(jsonStr);
        }
        catch (JSONException e)
        {
            Log.e("GSDKJNI", "SetGSDKAppInfoJson() GSDKAppInfo在做json解析时出现问题，取消操作 <jsonStr> " + jsonStr);
            return;
        }

        PlatformImpl.SetGSDKAppInfo(appInfo);
    }

    public static boolean IsInternalNetworkPlatform()
    {
        Log.i("GSDKJNI", "IsInternalNetworkPlatform() called");
        // This query and the four below delegate straight to the platform on the caller's thread;
        // each logs the call and returns the platform's answer unchanged.
        return PlatformImpl.IsInternalNetworkPlatform();
    }

    /**
     * Platform provider callback from Unity
     */
    public static boolean SupportPlatformAccount()
    {
        Log.i("GSDKJNI", "SupportPlatformAccount() called");
        return PlatformImpl.SupportPlatformAccount();
    }

    /**
     * Platform provider callback from Unity
     */
    public static String GetAccountProviderName()
    {
        Log.i("GSDKJNI", "GetAccountProviderName() called");
        return PlatformImpl.GetAccountProviderName();
    }

    /**
     * 获取是否两级支付确认
     */
    public static boolean GetIsPayTwoConfirmation()
    {
        Log.i("GSDKJNI", "GetIsPayTwoConfirmation() called");
        return PlatformImpl.GetIsPayTwoConfirmation();
    }

    /**
     *获取易接userid
     */
    public static String GetYiJieUseId()
    {
        Log.i("GSDKJNI", "GetYiJieUseId() called");
        return PlatformImpl.GetYiJieUseId();
    }

    /**
     * 微信登录
     */
    public static void StartWXLoginWithGUI()
    {
        Log.i(TAG, "GSDKJNI:StartWXLoginWithGUI called");
        Activity.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    // This handler's method is CallBack, not Callback as in the other handlers.
                    // The result string goes to "OnJavaWXLoginResult".
                    PlatformImpl.StartWXLoginWithGUI(new IWXLoginHandler()
                    {
                        public void CallBack(WXLoginResultInfo wxloginresultinfo)
                        {
                            String resultStr = wxloginresultinfo.toString();
                            Log.i(TAG, "StartWXLoginWithGUI结果: " + resultStr);
                            UnityPlayer.UnitySendMessage("GSDKProxy", "OnJavaWXLoginResult", resultStr);
                        }
                    });
                }
            });
    }

    /**
     * 切换微信登录
     */
    public static void ChangeWXLoginAccountUUID()
    {
        Log.i(TAG, "GSDKJNI:ChangeWXLoginAccountUUID called");
        // Unlike StartWXLoginWithGUI, this call is not posted to the UI thread; it runs on the
        // caller's thread and sends nothing back to Unity.
        PlatformImpl.ChangeWXLoginAccountUUID();
    }

    /**
     * 设置订单结果返回回调
     */
    public static void SetReturnCheckOrder()
    {
        Log.i(TAG, "GSDKJNI:SetReturnCheckOrder called");
        Activity.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    // Only registers a handler on the UI thread; this call sends nothing to Unity
                    // itself. Each order string the platform later passes to the handler is
                    // forwarded unchanged to "OnJavaReturnCheckOrder".
                    PlatformImpl.SetReturnCheckOrder(new IReturnCheckOrder()
                    {
                        public void Callback(String checkorder)
                        {
                            Log.i(TAG, "ReturnCheckOrder结果: " + checkorder);
                            UnityPlayer.UnitySendMessage("GSDKProxy", "OnJavaReturnCheckOrder", checkorder);
                        }
                    });
                }
            });
    }
}
