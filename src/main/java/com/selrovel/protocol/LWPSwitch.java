/*
 * Feature switches of the LWP protocol library (QUIC transport, IPC between processes,
 * asynchronous connection, message-id increment on resend, transaction ids, download statistics,
 * connect retreat and pause timeout, failing calls on reset; fewer IPC calls, token requests with
 * their own timeout, slaver connections). Every switch is off until the app
 * turns it on with set.
 */
package com.selrovel.protocol;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LWPSwitch {

    public static final String QUIC = "quic";
    public static final String QUIC_RESET = "quic_reset";
    public static final String IPC = "ipc";
    public static final String ASYNC_CONNECTION = "async_connection";
    public static final String MESSAGE_ID_INCREMENT = "message_id_increment";
    public static final String TRANS_ID = "trans_id";
    public static final String DOWNLOAD_STAT = "download_stat";
    public static final String CONNECT_RETREAT = "connect_retreat";
    public static final String CONNECT_PAUSE_TIMEOUT = "connect_pause_timeout";
    public static final String FAIL_ON_RESET = "fail_on_reset";
    public static final String IPC_CALL_FREQUENCY = "ipc_call_frequency";
    public static final String TOKEN_REQUEST = "token_request";
    public static final String SLAVER_CONNECTION = "slaver_connection";

    private static final Map<String, Boolean> SWITCHES = new ConcurrentHashMap<String, Boolean>();

    private LWPSwitch() {
    }

    public static void set(String name, boolean on) {
        SWITCHES.put(name, on);
    }

    private static boolean is(String name) {
        Boolean on = SWITCHES.get(name);
        return on != null && on;
    }

    public static boolean isQuicEnabled() {
        return is(QUIC);
    }

    public static boolean isQuicResetEnabled() {
        return is(QUIC_RESET);
    }

    public static boolean isIpcEnabled() {
        return is(IPC);
    }

    public static boolean isAsyncConnection() {
        return is(ASYNC_CONNECTION);
    }

    public static boolean isMessageIdIncrementEnabled() {
        return is(MESSAGE_ID_INCREMENT);
    }

    public static boolean isTransIdEnabled() {
        return is(TRANS_ID);
    }

    public static boolean isDownloadStatEnabled() {
        return is(DOWNLOAD_STAT);
    }

    public static boolean isConnectRetreatEnabled() {
        return is(CONNECT_RETREAT);
    }

    public static boolean isConnectPauseTimeoutEnabled() {
        return is(CONNECT_PAUSE_TIMEOUT);
    }

    public static boolean isFailOnResetEnabled() {
        return is(FAIL_ON_RESET);
    }

    public static boolean isIpcCallFrequencyOpt() {
        return is(IPC_CALL_FREQUENCY);
    }

    public static boolean isTokenRequestOpt() {
        return is(TOKEN_REQUEST);
    }

    public static boolean isSlaverConnectionOpt() {
        return is(SLAVER_CONNECTION);
    }
}
