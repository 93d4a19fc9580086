/*
 * Stand-in for the Umeng push SDK's IUmengRegisterCallback (the SDK is not served).
 */
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String desc);
}
