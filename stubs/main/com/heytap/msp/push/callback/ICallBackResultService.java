/*
 * Stand-in for the OPPO (HeyTap) push SDK's ICallBackResultService (the SDK is not served).
 */
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int responseCode, String registerID);

    void onUnRegister(int responseCode);
}
