/*
 * Stand-in for Huawei HMS Push Kit's RemoteMessage (the SDK is not served): a data message whose
 * payload is one string.
 */
package com.huawei.hms.push;

public class RemoteMessage {
    private String data;

    public String getData() {
        return data;
    }
}
