/*
 * Stand-in for the OPPO (HeyTap) push SDK's SptDataMessage (the SDK is not served).
 */
package com.heytap.mcssdk.mode;

public class SptDataMessage {
    private String content;

    public String getContent() {
        return content;
    }
}
