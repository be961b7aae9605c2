/*
 * Upgrade check result; DownloadURL is set only when NeedUpgrade is true and is null otherwise.
 */
package com.garreren.gsdk.core.mainUpgrade;

import com.telnorel.base.util.Util;

public class MainUpgradeResultInfo {
    public boolean NeedUpgrade;
    public String DownloadURL;

    @Override
    public String toString() {
        return Util.InfoToJSONObj(this).toString();
    }
}
