package com.garreren.gsdk.core;

import com.telnorel.base.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/** The app info that Unity gets and sets, kept as the JSON it was given. */
public class GSDKAppInfo {
    private final JSONObject jsonObj;

    /**
     * The string is parsed once. toString gives JSONObject's own serialization, not the input
     * text.
     */
    public GSDKAppInfo(String jsonStr) throws JSONException {
        jsonObj = Util.StringToJSONObj(jsonStr);
    }

    @Override
    public String toString() {
        return jsonObj.toString();
    }
}
