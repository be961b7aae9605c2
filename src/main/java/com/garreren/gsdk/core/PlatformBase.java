/*
 * Holds the main activity, its view, the manifest meta-data and the providers, and passes each
 * request on to the matching provider. The constructor reads the meta-data; a subclass then sets
 * GSDK_PlatformName and the providers and calls Initialize. Initialize records the network state,
 * builds the app info from the name and version name, and initializes PayProvider. Payment results
 * pass back through StartPayWithGUI, which also forwards a check-order id to the handler kept by
 * SetReturnCheckOrder. Restore-password and device-info requests answer NotSupported when no
 * provider offers them.
 */
package com.garreren.gsdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.garreren.gsdk.core.account.IAccountProvider;
import com.garreren.gsdk.core.account.WXLogin.IWXLoginHandler;
import com.garreren.gsdk.core.account.WXLogin.WXLoginManager;
import com.garreren.gsdk.core.account.login.ILoginHandler;
import com.garreren.gsdk.core.account.restorePass.ERestorePassStatus;
import com.garreren.gsdk.core.account.restorePass.IRestorePassHandler;
import com.garreren.gsdk.core.account.restorePass.RestorePassResultInfo;
import com.garreren.gsdk.core.device.DeviceProvider;
import com.garreren.gsdk.core.device.EGetDeviceInfoStatus;
import com.garreren.gsdk.core.device.GetDeviceInfoResultInfo;
import com.garreren.gsdk.core.mainUpgrade.MainUpgradeBase;
import com.garreren.gsdk.core.pay.IPayHandler;
import com.garreren.gsdk.core.pay.IPayProvider;
import com.garreren.gsdk.core.pay.PayInfo;
import com.garreren.gsdk.core.pay.PayResultInfo;
import com.garreren.gsdk.core.pay.checkOrder.ICheckOrderHandler;
import com.garreren.gsdk.core.pay.checkOrder.IReturnCheckOrder;
import com.telnorel.base.util.JudgeInternal;
import com.telnorel.base.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What GSDKJNI does its work through. A platform sets its name and providers in its constructor,
 * then calls Initialize().
 */
public abstract class PlatformBase implements IPlatform {
    public static String TAG = PlatformBase.class.getSimpleName();

    /**
     * The app's manifest meta-data, never null after the constructor, so getBoolean reads of
     * absent keys such as HuanLvPay give false.
     */
    public Bundle AppInfoBundle;
    public Activity MainActivity;
    public View MainView;
    public String GSDK_PlatformName;
    public boolean HuanLvPay;
    /**
     * Set by the subclass before Initialize. GetAccountProviderName and GetYiJieUseId call through
     * it without a null check; SupportPlatformAccount reports whether it is set.
     */
    public IAccountProvider AccountProvider;
    public DeviceProvider DeviceProvider;
    public MainUpgradeBase MainUpgradeBase;
    public IPayProvider PayProvider;

    /**
     * Built by Initialize, so it is null until then; SetGSDKAppInfo replaces it.
     */
    private GSDKAppInfo appInfo;
    /**
     * Null until SetReturnCheckOrder is called; while it is null, payments forward no check-order
     * ids.
     */
    private IReturnCheckOrder returnCheckOrder;

    public PlatformBase(Activity mainActivity, View mainView) {
        MainActivity = mainActivity;
        MainView = mainView;
        try {
            // metaData is null when the application declares no meta-data, hence the empty Bundle
            // below.
            AppInfoBundle = mainActivity.getPackageManager().getApplicationInfo(
                    mainActivity.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for the app's own package; if it fails, the constructor stops with an
            // unchecked exception.
            throw new IllegalStateException(e);
        }
        if (AppInfoBundle == null) {
            AppInfoBundle = new Bundle();
        }
        HuanLvPay = AppInfoBundle.getBoolean("HuanLvPay");
    }

    public void Initialize() {
        // getActiveNetworkInfo is null when there is no active network, which counts as not
        // connected. The result is kept in JudgeInternal.isNetWork, which
        // IsInternalNetworkPlatform returns later.
        NetworkInfo networkInfo = ((ConnectivityManager) MainActivity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        JudgeInternal.isNetWork = networkInfo != null && networkInfo.isConnected();
        try {
            // Example: with GSDK_PlatformName "P" and version name "1.2", the app info holds
            // PlatformName "P" and AppVersion "1.2".
            JSONObject appInfoObj = new JSONObject();
            appInfoObj.put("PlatformName", GSDK_PlatformName);
            appInfoObj.put("AppVersion", MainActivity.getPackageManager().getPackageInfo(MainActivity.getPackageName(), 0).versionName);
            appInfo = new GSDKAppInfo(appInfoObj.toString());
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // PayProvider must already be set here. It is initialized only after the app info exists.
        PayProvider.Initialize();
        Log.i(TAG, GSDK_PlatformName + " initialized, network: " + JudgeInternal.isNetWork);
    }

    public void OnAppExiting() {
        MainActivity.finish();
    }

    public void StartLoginWithGUI(ILoginHandler loginHandler) {
        AccountProvider.StartLoginWithGUI(loginHandler);
    }

    public void StartRestorePassWithGUI(IRestorePassHandler restorePassHandler) {
        // Example: YouguTVAccountProvider returns false here, so the handler is answered at once
        // with NotSupported and that provider's throwing StartRestorePassWithGUI is never reached.
        if (AccountProvider.GuiAvailableRestorePass()) {
            AccountProvider.StartRestorePassWithGUI(restorePassHandler);
            return;
        }
        RestorePassResultInfo resultInfo = new RestorePassResultInfo();
        resultInfo.Status = ERestorePassStatus.NotSupported;
        restorePassHandler.Callback(resultInfo);
    }

    public GetDeviceInfoResultInfo GetDeviceInfo() {
        // With no device provider, the result carries only Status NotSupported; the model, OS
        // version and uuid stay null.
        if (DeviceProvider != null) {
            return DeviceProvider.GetDeviceInfo();
        }
        GetDeviceInfoResultInfo resultInfo = new GetDeviceInfoResultInfo();
        resultInfo.Status = EGetDeviceInfoStatus.NotSupported;
        return resultInfo;
    }

    public IPayProvider GetPayProvider(PayInfo payInfo) {
        // Every payment goes to the one PayProvider, and payInfo is not consulted. The method is
        // public and not final, so a subclass may choose per payment.
        return PayProvider;
    }

    /** A payment that ends with a check-order id also hands it to the SetReturnCheckOrder handler. */
    public void StartPayWithGUI(PayInfo payInfo, final IPayHandler payHandler) {
        // returnCheckOrder is read when the payment ends, not when it starts, and is called before
        // payHandler sees the result.
        GetPayProvider(payInfo).StartPayWithGUI(payInfo, new IPayHandler() {
            @Override
            public void Callback(PayResultInfo payResultInfo) {
                if (returnCheckOrder != null && !Util.StringIsNullOrEmpty(payResultInfo.CheckOrder)) {
                    returnCheckOrder.Callback(payResultInfo.CheckOrder);
                }
                payHandler.Callback(payResultInfo);
            }
        });
    }

    public void StartCheckOrder(PayInfo payInfo, String orderIDStr, ICheckOrderHandler checkOrderHandler) {
        GetPayProvider(payInfo).StartCheckOrder(payInfo, orderIDStr, checkOrderHandler);
    }

    public void SetReturnCheckOrder(IReturnCheckOrder returnCheckOrder) {
        this.returnCheckOrder = returnCheckOrder;
    }

    public GSDKAppInfo GetGSDKAppInfo() {
        return appInfo;
    }

    public void SetGSDKAppInfo(GSDKAppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public boolean IsInternalNetworkPlatform() {
        return JudgeInternal.isNetWork;
    }

    public boolean SupportPlatformAccount() {
        return AccountProvider != null;
    }

    public String GetAccountProviderName() {
        // Needs an AccountProvider; check SupportPlatformAccount first.
        return AccountProvider.getClass().getSimpleName();
    }

    public boolean GetIsPayTwoConfirmation() {
        return AppInfoBundle.getBoolean("PayTwoConfirmation");
    }

    public String GetYiJieUseId() {
        return AccountProvider.GetAccountInfo().UID;
    }

    public void StartWXLoginWithGUI(IWXLoginHandler handler) {
        // Goes straight to WXLoginManager, so the handler gets the raw WX result, not the
        // LoginResultInfo that StartLoginWithGUI builds.
        WXLoginManager.startWXLoginAccount(handler);
    }

    public void ChangeWXLoginAccountUUID() {
        WXLoginManager.ChangeWXLoginAccountUUID();
    }
}
