/*
 * Stand-in for Huawei AppGallery Connect's AGConnectServicesConfig (the SDK is not served): reads
 * the agconnect-services.json that the app overlays and keeps it.
 */
package com.huawei.agconnect.config;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AGConnectServicesConfig {
    private static AGConnectServicesConfig sInstance;
    private JSONObject config = new JSONObject();

    public static synchronized AGConnectServicesConfig fromContext(Context context) {
        if (sInstance == null) {
            sInstance = new AGConnectServicesConfig();
        }
        return sInstance;
    }

    public void overlayWith(LazyInputStream lazy) {
        try (InputStream in = lazy.open()) {
            if (in == null) {
                return;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            config = new JSONObject(out.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            config = new JSONObject();
        }
    }
}
