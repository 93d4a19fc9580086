package com.zenranor.blehunter.entity;

/**
 * A push payload, as the receivers forward it: {"type":"found","deviceId":"..."}. type "found" says
 * the server has had a report of the user's tag deviceId.
 */
public class CommonPushMsg {
    public static final String TYPE_FOUND = "found";

    public String type;
    public String deviceId;
}
