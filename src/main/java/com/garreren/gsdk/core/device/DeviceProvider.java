/*
 * Answers device-info requests with Succeed, the build model, the OS release and the device uuid
 * of the WX login. Each call builds a new DeviceUuidFactory on the main activity. That factory
 * reads the uuid kept in preferences, or creates and stores one, so the same uuid comes back until
 * it is changed.
 */
package com.garreren.gsdk.core.device;

import android.os.Build;

import com.garreren.gsdk.core.PlatformBase;
import com.garreren.gsdk.core.account.WXLogin.DeviceUuidFactory;

public class DeviceProvider {
    private final PlatformBase platform;

    public DeviceProvider(PlatformBase platform) {
        this.platform = platform;
    }

    public boolean APIAvailableGetDeviceInfo() {
        return true;
    }

    public GetDeviceInfoResultInfo GetDeviceInfo() {
        GetDeviceInfoResultInfo resultInfo = new GetDeviceInfoResultInfo();
        resultInfo.Status = EGetDeviceInfoStatus.Succeed;
        resultInfo.DeviceModel = Build.MODEL;
        resultInfo.OSVersion = Build.VERSION.RELEASE;
        resultInfo.DeviceUUID = new DeviceUuidFactory(platform.MainActivity).GetUUID();
        return resultInfo;
    }
}
