/*
 * Stand-in for Huawei AppGallery Connect's LazyInputStream (the SDK is not served): the supplier of
 * the configuration stream that the app hands the config.
 */
package com.huawei.agconnect.config;

import android.content.Context;

import java.io.InputStream;

public abstract class LazyInputStream {
    public LazyInputStream(Context context) {
    }

    public abstract InputStream get(Context context);
}
