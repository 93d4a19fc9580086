/*
 * Stand-in for the OPPO (HeyTap) push SDK's AppMessage (the SDK is not served).
 */
package com.heytap.mcssdk.mode;

public class AppMessage {
    private String content;

    public String getContent() {
        return content;
    }
}
