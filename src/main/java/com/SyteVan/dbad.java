/*
 * Reads the ad settings from the application's manifest meta-data at startup, initializes the ad
 * system when they are complete, and lets a main activity start the splash ad screen later. The
 * state is kept in static fields that OnApplicationCreate fills. openSplashAd does nothing unless
 * that call ran first with the switch set to "true" and both the key and the secret found.
 */
package com.SyteVan;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.db.android.api.AdSystem;

public class dbad {
    public static String TAG = dbad.class.getSimpleName();
    /**
     * Kept as text because the meta-data value goes through String.valueOf. Only the exact string
     * "true" turns ads on, and a failed init sets it back to "false".
     */
    private static String OpenDBAd = "false";
    private static String dbadAppkey = "";      //db ad 的应用key
    private static String dbadAppsecret = "";  //db ad 的应用secret
    private static String dbadChannel = "";     //渠道

    /**
     * 广告sdk初始化
     */
    public static void OnApplicationCreate(Application app) {
        Log.i(TAG, "dbad OnApplicationCreate: ");
        try {
            ApplicationInfo appInfo = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            // When the application has no meta-data, an empty Bundle takes its place, so each
            // lookup below simply finds no key.
            Bundle AppInfoBundle = appInfo.metaData != null ? appInfo.metaData : new Bundle();

            if (AppInfoBundle.containsKey("Open_DBAd")) {
                // A manifest value of true is read as a boolean, and String.valueOf turns it into
                // "true", so boolean and string entries both work here.
                OpenDBAd = String.valueOf(AppInfoBundle.get("Open_DBAd"));
            }

            if (OpenDBAd.equals("true") == false) {
                Log.i(TAG, "OnApplicationCreate: OpenDBAd not open");
            }

            if (OpenDBAd.equals("true")) {
                if (AppInfoBundle.containsKey("DBAd_Appkey")) {
                    dbadAppkey = String.valueOf(AppInfoBundle.get("DBAd_Appkey"));
                } else {
                    Log.e(TAG, "OnApplicationCreate:  no find DBAd_Appkey");
                }
                if (AppInfoBundle.containsKey("DBAd_Appsecret")) {
                    dbadAppsecret = String.valueOf(AppInfoBundle.get("DBAd_Appsecret"));
                } else {
                    Log.e(TAG, "OnApplicationCreate:  no find DBAd_Appsecret");
                }
                if (AppInfoBundle.containsKey("UMENG_CHANNEL")) {
                    dbadChannel = String.valueOf(AppInfoBundle.get("UMENG_CHANNEL"));
                } else {
                    Log.e(TAG, "OnApplicationCreate:  no find UMENG_CHANNEL");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "OnApplicationCreate:error ");
            e.printStackTrace();
        }

        // Init is skipped when ads are off or when the key or secret is still empty. The channel
        // may be empty and is passed through as it is.
        if (OpenDBAd.equals("true") && (dbadAppkey.isEmpty() == false) && (dbadAppsecret.isEmpty() == false)) {
            try {
                // Log output is switched off only after init succeeds. If init throws, the catch
                // turns ads off, so openSplashAd then returns at once.
                AdSystem.getInstance(app).init(dbadAppkey, dbadAppsecret, dbadChannel);
                AdSystem.setLogState(false);
            } catch (Exception e) {
                Log.e(TAG, "OnApplicationCreate: AdSystem init error");
                OpenDBAd = "false";
                e.printStackTrace();
            }
        }
    }

    public static void openSplashAd(Activity mainActivity, View mainView) {
        // Uses the same gate as init, so an empty key or secret, or a failed init, means the
        // splash screen is never started.
        if (OpenDBAd.equals("true") == false || dbadAppkey.isEmpty() || dbadAppsecret.isEmpty()) {
            return;
        }
        Log.i(TAG, "openSplashAd: begin");
        try {
            Intent intent = new Intent(mainActivity, SplashAdActivity.class);
            mainActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG, "openSplashAd: end");
    }
}
