/*
 * Stand-in for the Xiaomi MiPush SDK's MiPushCommandMessage (the SDK is not served).
 */
package com.xiaomi.mipush.sdk;

import java.util.List;

/**
 * Unlike the SDK's class, this gives no result code.
 */
public class MiPushCommandMessage {
    private final String command;
    private final List<String> commandArguments;

    public MiPushCommandMessage(String command, List<String> commandArguments) {
        this.command = command;
        this.commandArguments = commandArguments;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    @Override
    public String toString() {
        return "command={" + command + "}, commandArguments={" + commandArguments + "}";
    }
}
