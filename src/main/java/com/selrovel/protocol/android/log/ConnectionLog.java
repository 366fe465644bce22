/*
 * Static helpers that turn connection lifecycle events (handshake, auth, registration, sends and
 * reads, pings, heartbeats, connects and disconnects) into one-line bracketed messages. Every
 * public log method follows the same sequence. First, shouldSkip drops the event when the tag is
 * null or TraceLogger is disabled. Then formatTag builds the "[conTag_event]" prefix and optional
 * details are appended. The message goes to logcat at error level only when isLogEnabled reports
 * debug mode, and is always handed to TraceLogger.writeInfo. dumpMessage renders a whole message
 * for the verbose variants, and no state is kept between calls, so the methods can be called in
 * any order.
 */
package com.selrovel.protocol.android.log;

import android.util.Log;

import com.selrovel.protocol.android.LwpConnection;
import com.selrovel.protocol.core.Message2;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.log.ILog;
import com.selrovel.protocol.util.StringUtils;
import com.selrovel.protocol.util.ThreadUtils2;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingDeque;

import taurus.ConnectionInfo;

public final class ConnectionLog {
    /**
     * Logcat tag shared by every message; it affects only the android.util.Log output, not the
     * TraceLogger line.
     */
    private static final String TAG = "LWP_CON";

    public static void logPubKeyInvalid(ILog.LogTag tag) {
        // Checking shouldSkip first means a null tag returns before formatTag, which reads from
        // the tag and would otherwise dereference null.
        if (shouldSkip(tag)) return;
        String msg = formatTag(tag, "pubKeyInvalid");
        // Logcat output is gated by debug mode, while the TraceLogger write below happens for
        // every event that passed shouldSkip.
        if (isLogEnabled()) {
            Log.e(TAG, msg);
        }
        TraceLogger.writeInfo(msg);
    }

    public static void logHandshakeTimeout(ILog.LogTag tag) {
        if (shouldSkip(tag)) return;
        String msg = formatTag(tag, "hsT");
        if (isLogEnabled()) {
            Log.e(TAG, msg);
        }
        TraceLogger.writeInfo(msg);
    }

    public static void logAuthTimeout(ILog.LogTag tag) {
        if (shouldSkip(tag)) return;
        String msg = formatTag(tag, "authT");
        if (isLogEnabled()) {
            Log.e(TAG, msg);
        }
        TraceLogger.writeInfo(msg);
    }

    public static void logReAuth(ILog.LogTag tag, String token, String appToken) {
        if (shouldSkip(tag)) return;
        String msg = formatTag(tag, "reAuth");
        // Tokens are reduced to their String.hashCode, so the line carries one int per token
        // value; each part is omitted when its token is null.
        if (token != null) {
            msg += " ssid = " + token.hashCode();
        }
        if (appToken != null) {
            msg += " sessionId = " + appToken.hashCode();
        }
        if (isLogEnabled()) {
            Log.e(TAG, msg);
        }
        TraceLogger.writeInfo(msg);
    }

    public static void logAccountRegRequest(ILog.LogTag tag, Request request) {
        if (shouldSkip(tag)) return;
        String msg = formatTag(tag, "accountRegReq");
        // A null request still logs the bare tag, just without the id.
        if (request != null) {
            msg += " id = " + request.getId();
        }
        if (isLogEnabled()) {
            Log.e(TAG, msg);
        }
        TraceLogger.writeInfo(msg);
    }

    public static void logAccountRegResult(ILog.LogTag tag, Response response) {
        if (shouldSkip(tag)) return;
        String msg = formatTag(tag, "accountRegResult");
        if (response != null) {
            msg += " status = " + response.status() + ",id = " + response.getId();
        }
        if (isLogEnabled()) {
            Log.e(TAG, msg);
        }
        TraceLogger.writeInfo(msg);

    }

    public static void logDeviceRegRequest(ILog.LogTag tag, Request request) {
        if (shouldSkip(tag)) return;
        String msg = formatTag(tag, "deviceRegReq");
        if (request != null) {
            msg += " id = " + request.getId();
        }
        if (isLogEnabled()) {
            Log.e(TAG, msg);
        }
        TraceLogger.writeInfo(msg);

    }

    public static void logDeviceRegResult(ILog.LogTag tag, Response response) {
        if (shouldSkip(tag)) return;
        String msg = formatTag(tag, "deviceRegResult");
        if (response != null) {
            // Here the id comes before the status, the reverse of logAccountRegResult, which
            // matters to anything that parses these lines.
            msg += " id = " + response.getId() + ",status = " + response.status();
        }
        if (isLogEnabled()) {
            Log.e(TAG, msg);
        }
        TraceLogger.writeInfo(msg);

    }

    public static void logDeviceReg(ILog.LogTag tag, boolean needSubscribe) {
        if (shouldSkip(tag)) return;
        String msg = formatTag(tag, "deviceReg") + " needSubscribe = " + needSubscribe;
        if (isLogEnabled()) {
            Log.e(TAG, msg);
        }
        TraceLogger.writeInfo(msg);
    }

    public static void logAccountReg(ILog.LogTag tag) {
        if (shouldSkip(tag)) return;
        String msg = formatTag(tag, "accountReg");
        if (isLogEnabled()) {
            Log.e(TAG, msg);
        }
        TraceLogger.writeInfo(msg);
    }

    public static void logLwsControl(ILog.LogTag tag, Request control, boolean verbos) {
        if (shouldSkip(tag)) return;
        // control must be non-null because its id is read unconditionally, unlike
        // logAccountRegRequest, which checks for null.
        String msg = formatTag(tag, "lwsControl") + " id = " + control.getId();
        // With verbos set, the start line and all headers from dumpMessage are appended, so the
        // message spans several lines.
        if (verbos) {
            msg += " " + dumpMessage(null, control);
        }
        if (isLogEnabled()) {
            Log.e(TAG, msg);
        }
        TraceLogger.writeInfo(msg);
    }

    public static void logRefreshCacheHeaders(ILog.LogTag tag) {
        if (shouldSkip(tag)) return;
        String msg = formatTag(tag, "refreshCacheHeaders");
        if (isLogEnabled()) {
            Log.e(TAG, msg);
        }
        TraceLogger.writeInfo(msg);
    }

    public static void logHandshakeStatus(ILog.LogTag tag, int state) {
        if (shouldSkip(tag)) return;
        String msg = formatTag(tag, "hsStr") + " s = " + state;
        if (isLogEnabled()) {
            Log.e(TAG, msg);
        }
        TraceLogger.writeInfo(msg);
    }

    public static void logLwpHandshake(ILog.LogTag tag, boolean progressive,
                                       LwpConnection.Status status) {
        if (shouldSkip(tag)) return;
        String msg = formatTag(tag, "lwpHStr") + " isSupportProgressiveConnect = " + progressive +
                ",status = " + status;
        if (isLogEnabled()) {
            Log.e(TAG, msg);
        }
        TraceLogger.writeInfo(msg);
    }

    public static void logHandshakeDone(ILog.LogTag tag, String token, String appToken,
                                        LwpConnection.Status status) {
        if (shouldSkip(tag)) return;
        // status is concatenated even when null, in which case the text "null" is printed.
        String msg = formatTag(tag, "hsDone") + " status = " + status;
        if (token != null) {
            msg += " ssid = " + token.hashCode();
        }
        if (appToken != null) {
            msg += " sessionId = " + appToken.hashCode();
        }
        if (isLogEnabled()) {
            Log.e(TAG, msg);
        }
        TraceLogger.writeInfo(msg);
    }

    public static void logSend(ILog.LogTag tag, Message2 message) {
        if (shouldSkip(tag)) return;
        String msg = formatTag(tag, "send") + " id = " + message.getId();
        if (isLogEnabled()) {
            Log.e(TAG, msg);
        }
        TraceLogger.writeInfo(msg);
    }

    public static void logRead(ILog.LogTag tag, Message2 message, boolean verbos) {
        if (shouldSkip(tag)) return;
        String msg = formatTag(tag, "read");
        // Unlike logSend, a null message is tolerated here, and the verbose dump is only attempted
        // when a message exists.
        if (message != null) {
            msg += " id = " + message.getId();
            if (verbos) {
                msg += " " + dumpMessage(null, message);
            }
        }
        if (isLogEnabled()) {
            Log.e(TAG, msg);
        }
        TraceLogger.writeInfo(msg);
    }

    public static void logReadFail(ILog.LogTag tag, String reason) {
        if (shouldSkip(tag)) return;
        // A null reason is printed as the text "null" by string concatenation.
        String msg = formatTag(tag, "readFail") + " reason = " + reason;
        if (isLogEnabled()) {
            Log.e(TAG, msg);
        }
        TraceLogger.writeInfo(msg);
    }

    public static void logLocalResponse(ILog.LogTag tag, Response response, boolean verbos) {
        if (shouldSkip(tag)) return;
        String msg = formatTag(tag, "localResp") + " id = " + response.getId();
        if (verbos) {
            msg += " " + dumpMessage(null, response);
        }
        if (isLogEnabled()) {
            Log.e(TAG, msg);
        }
        TraceLogger.writeInfo(msg);
    }

    public static void logDisconnectError(ILog.LogTag tag, ConnectionInfo info) {
        if (shouldSkip(tag)) return;
        String msg = formatTag(tag, "disCon");
        if (info != null) {
            msg += " error = " + info.toString();
        }
        if (isLogEnabled()) {
            Log.e(TAG, msg);
        }
        TraceLogger.writeInfo(msg);
    }

    public static void logDisconnectWithBuffer(ILog.LogTag tag, LinkedBlockingDeque<ByteBuffer> buffer, Throwable throwable) {
        if (shouldSkip(tag)) return;
        String msg = formatTag(tag, "disCon");
        if (buffer != null) {
            // LinkedBlockingDeque.size counts the queued ByteBuffer elements, not the bytes they
            // hold.
            msg += " buf size = " + buffer.size();
        }
        if (isLogEnabled()) {
            // The throwable goes to both logcat and TraceLogger, so the file trace keeps the error
            // even outside debug mode.
            Log.e(TAG, msg, throwable);
        }
        TraceLogger.writeInfo(msg, throwable);
    }

    public static void logClose(ILog.LogTag tag, Throwable cause) {
        if (shouldSkip(tag)) return;
        String msg = formatTag(tag, "close");
        if (isLogEnabled()) {
            Log.e(TAG, msg, cause);
        }
        // Only the cause's message, joined with a space through StringUtils.getAppendString,
        // reaches TraceLogger, and the stack trace goes to logcat only; cause is dereferenced
        // here, so it must be non-null.
        TraceLogger.writeInfo(StringUtils.getAppendString(msg, " ", cause.getMessage()));
    }

    public static void logServerPing(ILog.LogTag tag) {
        if (shouldSkip(tag)) return;
        String msg = formatTag(tag, "serverPing");
        if (isLogEnabled()) {
            Log.e(TAG, msg);
        }
        TraceLogger.writeInfo(msg);
    }

    public static void logPong(ILog.LogTag tag) {
        if (shouldSkip(tag)) return;
        String msg = formatTag(tag, "PONG");
        if (isLogEnabled()) {
            Log.e(TAG, msg);
        }
        TraceLogger.writeInfo(msg);
    }

    public static void logPing(ILog.LogTag tag, Request ping) {
        if (shouldSkip(tag)) return;
        String msg = formatTag(tag, "ping");
        if (ping != null) {
            msg += ",id = " + ping.getId();
        }

        if (isLogEnabled()) {
            Log.e(TAG, msg);
        }
        TraceLogger.writeInfo(msg);
    }

    public static void logPingSuccess(ILog.LogTag tag) {
        if (shouldSkip(tag)) return;
        String msg = formatTag(tag, "pingSuc");
        if (isLogEnabled()) {
            Log.e(TAG, msg);
        }
        TraceLogger.writeInfo(msg);
    }

    public static void logPingTimeout(ILog.LogTag tag) {
        if (shouldSkip(tag)) return;
        String msg = formatTag(tag, "pingT");
        if (isLogEnabled()) {
            Log.e(TAG, msg);
        }
        TraceLogger.writeInfo(msg);
    }

    public static void logKeepAlive(ILog.LogTag tag) {
        if (shouldSkip(tag)) return;
        String msg = formatTag(tag, "strKeepAlive");
        if (isLogEnabled()) {
            Log.e(TAG, msg);
        }
        TraceLogger.writeInfo(msg);
    }

    public static void logHeartbeatTimeout(ILog.LogTag tag) {
        if (shouldSkip(tag)) return;
        String msg = formatTag(tag, "hbT");
        if (isLogEnabled()) {
            Log.e(TAG, msg);
        }
        TraceLogger.writeInfo(msg);
    }

    public static void logConnectSuccess(ILog.LogTag tag, LwpConnection connection) {
        if (shouldSkip(tag)) return;
        // connection must be non-null; its toString supplies everything logged after the tag.
        String msg = formatTag(tag, "conSuc") + " " + connection.toString();
        if (isLogEnabled()) {
            Log.e(TAG, msg);
        }
        TraceLogger.writeInfo(msg);
    }

    public static void logConnectFailure(ILog.LogTag tag, LwpConnection connection, Throwable cause) {
        if (shouldSkip(tag)) return;
        String msg = formatTag(tag, "conFail") + " " + connection.toString();
        if (isLogEnabled()) {
            Log.e(TAG, msg, cause);
        }
        TraceLogger.writeInfo(msg, cause);
    }

    public static void logConnectFailureError(ILog.LogTag tag, LwpConnection connection, ConnectionInfo info) {
        if (shouldSkip(tag)) return;
        // info must be non-null here, unlike logDisconnectError, which checks it before calling
        // toString.
        String msg = formatTag(tag, "conFail") + " " + connection.toString() + ",error = " + info
                .toString();
        if (isLogEnabled()) {
            Log.e(TAG, msg);
        }
        TraceLogger.writeInfo(msg);
    }

    public static void logConnect(ILog.LogTag tag, URI uri) {
        if (shouldSkip(tag)) return;
        // A null uri prints as "null" rather than failing.
        String msg = formatTag(tag, "con") + " " + uri;
        if (isLogEnabled()) {
            Log.e(TAG, msg);
        }
        TraceLogger.writeInfo(msg);
    }

    private static String formatTag(ILog.LogTag tag, String string) {
        // Example: if getConTag() returns X and string is send, the result is [X_send]; callers
        // guarantee a non-null tag through shouldSkip.
        return "[" + tag.getConTag() + "_" + string + "]";
    }

    public static boolean isLogEnabled() {
        // Debug mode from ThreadUtils2 decides only logcat output and has no effect on what
        // TraceLogger receives.
        return ThreadUtils2.isDebugMode();
    }

    public static void logConnectionString(ILog.LogTag tag) {
        if (shouldSkip(tag)) return;
        String msg = formatTag(tag, "conStr");
        if (isLogEnabled()) {
            Log.e(TAG, msg);
        }
        TraceLogger.writeInfo(msg);
    }

    public static boolean shouldSkip(ILog.LogTag tag) {
        // A null tag always skips regardless of TraceLogger state, so a caller can pass null to
        // silence an event.
        if (tag == null) return true;
        return TraceLogger.isDisabled();
    }

    public static String dumpMessage(String append, Message2 message) {
        StringBuilder builder;
        // Both branches end the prefix with a newline, so the dump always starts on its own line;
        // with a null append the result begins with a newline.
        if (append != null) {
            builder = new StringBuilder(append);
            builder.append("\n");
        } else {
            builder = new StringBuilder();
            builder.append("\n");
        }

        boolean isControl = false;
        // Any Request counts as a control message, so its start line gets an LWP prefix and its
        // token headers are hashed below; other messages print their start line unchanged.
        if (message instanceof Request) {
            isControl = true;
            builder.append("LWP ");
            builder.append(((Request) message).startLine());
        } else {
            builder.append(message.startLine());
        }
        builder.append("\n");
        // Each header value becomes its own key:value line, so a header with two values is printed
        // twice under the same key.
        Set<Map.Entry<String, List<String>>> entries = message.getHeaders().entrySet();
        for (Map.Entry<String, List<String>> entry : entries) {
            for (String v : entry.getValue()) {
                String header = entry.getKey();

                // request tokens are logged only as their hash
                if (isControl && "token".equals(header)) {
                    // The hash is kept as decimal text, and a null value stays null and prints as
                    // "null".
                    v = v == null ? null : String.valueOf(v.hashCode());
                }
                builder.append(entry.getKey());
                builder.append(":");
                builder.append(v);
                builder.append("\n");
            }
        }
        // A trailing blank line closes the dump, so a Request with one header yields a newline,
        // the LWP start line, the header line and then a blank line.
        builder.append("\n");
        return builder.toString();
    }
}
