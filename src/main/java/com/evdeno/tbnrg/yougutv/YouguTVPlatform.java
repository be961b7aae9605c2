/*
 * Sets the platform name and every provider PlatformBase uses, then calls Initialize last.
 * Initialize reads the name into the app info and initializes PayProvider, so both must be set
 * before it runs.
 */
package com.evdeno.tbnrg.yougutv;

import android.app.Activity;
import android.view.View;

import com.garreren.gsdk.core.PlatformBase;
import com.garreren.gsdk.core.device.DeviceProvider;
import com.garreren.gsdk.core.mainUpgrade.MainUpgradeBase;
import com.telnorel.pay.TelnorelPayProvider;

public class YouguTVPlatform extends PlatformBase {
    public YouguTVPlatform(Activity mainActivity, View mainView) {
        super(mainActivity, mainView);
        GSDK_PlatformName = "YouguTV";
        AccountProvider = new YouguTVAccountProvider(this);
        DeviceProvider = new DeviceProvider(this);
        MainUpgradeBase = new MainUpgradeBase(this);
        PayProvider = new TelnorelPayProvider(this);
        Initialize();
    }
}
