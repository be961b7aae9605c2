/*
 * Compares the installed version code with the offered one. When the offer is newer, it starts an
 * ACTION_VIEW intent for the download URL, then reports to the handler.
 */
package com.garreren.gsdk.core.mainUpgrade;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.garreren.gsdk.core.PlatformBase;

public class MainUpgradeBase {
    public static String TAG = MainUpgradeBase.class.getSimpleName();
    private final PlatformBase platform;

    public MainUpgradeBase(PlatformBase platform) {
        this.platform = platform;
    }

    /** An install older than the info's version opens the download URL and reports an upgrade needed. */
    public void StartMainUpgradeCheck(MainUpgradeInfo mainUpgradeInfo, IMainUpgradeHandler handler) {
        int installedVersionCode;
        try {
            installedVersionCode = platform.MainActivity.getPackageManager()
                    .getPackageInfo(platform.MainActivity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Log.i(TAG, "installed " + installedVersionCode + ", offered " + mainUpgradeInfo.VersionCode);

        MainUpgradeResultInfo resultInfo = new MainUpgradeResultInfo();
        // Only a strictly lower installed code needs an upgrade: installed 4 with offered 5 does,
        // installed 5 with offered 5 does not. An info parsed without VersionCode offers 0, so it
        // needs no upgrade for any non-negative installed code.
        resultInfo.NeedUpgrade = installedVersionCode < mainUpgradeInfo.VersionCode;
        if (resultInfo.NeedUpgrade) {
            resultInfo.DownloadURL = mainUpgradeInfo.DownloadURL;
            platform.MainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mainUpgradeInfo.DownloadURL)));
        }
        handler.Callback(resultInfo);
    }
}
