/*
 * Stand-in for the Umeng push SDK's IUmengCallback (the SDK is not served).
 */
package com.umeng.message;

public interface IUmengCallback {
    void onSuccess();

    void onFailure(String code, String desc);
}
