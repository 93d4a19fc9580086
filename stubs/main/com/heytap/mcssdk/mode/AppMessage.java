/*
 * Stand-in for the OPPO (HeyTap) push SDK's AppMessage (the SDK is not served).
 */
package com.heytap.mcssdk.mode;

public class AppMessage {
    private final String content;

    public AppMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
