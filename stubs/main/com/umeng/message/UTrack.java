/*
 * Stand-in for the Umeng push SDK's UTrack (the SDK is not served). Click tracking reports to the
 * vendor's statistics, which are not rebuilt: the call does nothing.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UTrack {
    private static final UTrack INSTANCE = new UTrack();

    public static UTrack getInstance(Context context) {
        return INSTANCE;
    }

    public void trackMsgClick(UMessage msg) {
    }
}
