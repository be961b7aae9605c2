/*
 * Device-info result; with status NotSupported the other fields stay null. toString renders it
 * through Util.InfoToJSONObj.
 */
package com.garreren.gsdk.core.device;

import com.telnorel.base.util.Util;

public class GetDeviceInfoResultInfo {
    public EGetDeviceInfoStatus Status;
    public String DeviceModel;
    public String OSVersion;
    public String DeviceUUID;

    @Override
    public String toString() {
        return Util.InfoToJSONObj(this).toString();
    }
}
