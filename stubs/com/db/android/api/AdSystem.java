/*
 * Stand-in for the ad network's SDK entry (com.db.android.api.AdSystem): an ad network with no
 * ads. It keeps the key it was given, so that a splash ad knows whether it can open.
 */
package com.db.android.api;

import android.content.Context;

public class AdSystem {
    private static AdSystem instance;
    private static boolean logState = true;
    private String appKey;

    public static synchronized AdSystem getInstance(Context context) {
        if (instance == null) {
            instance = new AdSystem();
        }
        return instance;
    }

    public static void setLogState(boolean on) {
        logState = on;
    }

    public void init(String appKey, String appSecret, String channel) {
        this.appKey = appKey;
    }

    /** whether the ad system was given a key */
    public static synchronized boolean isInitialized() {
        return instance != null && instance.appKey != null && !instance.appKey.isEmpty();
    }
}
