/*
 * Upgrade offer parsed from JSON. A missing VersionCode or DownloadURL key keeps its default, 0 or
 * the empty string, so {"VersionCode":7} gives 7 and an empty URL.
 */
package com.garreren.gsdk.core.mainUpgrade;

import com.telnorel.base.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class MainUpgradeInfo {
    public int VersionCode = 0;
    public String DownloadURL = "";

    public MainUpgradeInfo() {
    }

    public MainUpgradeInfo(String jsonStr) throws JSONException {
        JSONObject jsonObj = Util.StringToJSONObj(jsonStr);
        VersionCode = jsonObj.optInt("VersionCode", VersionCode);
        DownloadURL = jsonObj.optString("DownloadURL", DownloadURL);
    }
}
