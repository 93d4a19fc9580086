/*
 * Stand-in for the vivo push SDK's UPSNotificationMessage (the SDK is not served).
 */
package com.vivo.push.model;

public class UPSNotificationMessage {
    private String skipContent;

    public String getSkipContent() {
        return skipContent;
    }
}
