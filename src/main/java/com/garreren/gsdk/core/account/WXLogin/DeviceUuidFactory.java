package com.garreren.gsdk.core.account.WXLogin;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** The device's uuid for the WeChat login, kept in the preferences; uuid is always the current one. */
public class DeviceUuidFactory {
    private static final String PREFS_FILE = "device_id";
    private static final String PREFS_DEVICE_ID = "device_id";

    /**
     * Static and shared: each new instance reloads it from the preferences, and ChangeUUID
     * replaces it for everyone.
     */
    public static UUID uuid;
    private final SharedPreferences prefs;

    public DeviceUuidFactory(Context context) {
        prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        String id = prefs.getString(PREFS_DEVICE_ID, null);
        // On first use there is no stored id, so a new one is made and saved.
        if (id == null) {
            ChangeUUID();
        } else {
            // A stored value that is not a UUID makes UUID.fromString throw
            // IllegalArgumentException.
            uuid = UUID.fromString(id);
        }
    }

    public String GetUUID() {
        return uuid.toString();
    }

    /** a new uuid, kept, so that the next login needs a new scan */
    public void ChangeUUID() {
        uuid = UUID.randomUUID();
        // commit writes before returning, so the next instance reads the new uuid.
        prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).commit();
    }
}
