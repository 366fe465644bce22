/*
 * Commands that reach the LWP protocol library through its push channel: a Command handles the text
 * of one command (LogUploadCommand, for instance, uploads or configures the protocol logs) and
 * answers through the callback.
 */
package com.selrovel.protocol.push;

import com.selrovel.protocol.lang.Callback;

public final class CommandHandler {

    public interface Command {
        void doExecute(String cmd, Callback<String> callback);
    }

    private CommandHandler() {
    }
}
