/*
 * Stand-in for the Umeng push SDK's UMessage (the SDK is not served): a message JSON
 * {"body":{"custom":...}, ...}; custom is the app's own payload.
 */
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class UMessage {
    public String custom;

    public UMessage(JSONObject json) throws JSONException {
        custom = json.getJSONObject("body").optString("custom");
    }
}
