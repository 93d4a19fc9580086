/*
 * Stand-in for Huawei AppGallery Connect's LazyInputStream (the SDK is not served): supplies the
 * configuration stream when the config asks for it.
 */
package com.huawei.agconnect.config;

import android.content.Context;

import java.io.InputStream;

public abstract class LazyInputStream {
    private final Context context;

    public LazyInputStream(Context context) {
        this.context = context;
    }

    public abstract InputStream get(Context context);

    InputStream open() {
        return get(context);
    }
}
