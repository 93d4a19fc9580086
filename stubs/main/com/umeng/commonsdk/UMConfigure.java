// Stand-in for Umeng's analytics configuration (the vendor SDK is not served). It logs the app key
// it is given; nothing leaves the phone.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private UMConfigure() {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.i("UMConfigure", "init key=" + appKey + " channel=" + channel + " type=" + deviceType);
    }
}
