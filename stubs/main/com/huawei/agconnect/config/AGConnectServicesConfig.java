/*
 * Stand-in for Huawei AppGallery Connect's AGConnectServicesConfig (the SDK is not served): takes
 * the agconnect-services.json that the app overlays; nothing here reads it.
 */
package com.huawei.agconnect.config;

import android.content.Context;

public class AGConnectServicesConfig {
    private static AGConnectServicesConfig sInstance;

    public static synchronized AGConnectServicesConfig fromContext(Context context) {
        if (sInstance == null) {
            sInstance = new AGConnectServicesConfig();
        }
        return sInstance;
    }

    public void overlayWith(LazyInputStream lazy) {
    }
}
