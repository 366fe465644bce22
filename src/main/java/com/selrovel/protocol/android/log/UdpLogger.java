/*
 * Sends short JSON event reports over UDP to a fixed host and port. send drops an event when
 * disabled, offline, without an executor or uid, or when the same message repeats within two
 * minutes. Otherwise it builds the JSON and posts an UdpSendTask to the executor set by
 * setExecutor. The task resolves and caches the host address, wraps the body in an LWP-style text
 * header with an optional zip marker, and sends one datagram. lastSendTime and lastMessage are
 * static state shared by every caller.
 */
package com.selrovel.protocol.android.log;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Build;
import android.os.SystemClock;

import com.selrovel.protocol.Config;
import com.selrovel.protocol.ProtocolContext;
import com.selrovel.protocol.android.RequestReporter;
import com.selrovel.protocol.thread.IOExecutor;
import com.selrovel.protocol.util.IOUtils;
import com.selrovel.protocol.util.StringUtils;
import com.selrovel.protocol.util.ThreadUtils2;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UdpLogger {
    public static String logHost = "udplog.example";
    public static int logPort = 5000;
    /**
     * Cached once resolution succeeds; it stays null after a failure, so the next send retries the
     * lookup.
     */
    static InetAddress address;
    private static IOExecutor executor;
    static final byte[] lwpHeader = "LWP /lwpsdk\n".getBytes();
    static final byte[] zipHeader = "zip:true\n".getBytes();
    private static long lastSendTime = 0L;
    private static String lastMessage = null;

    private static boolean disabled = false;

    /**
     * 构建网络传输packet
     * LWP /lwpsdk
     * zip:true
     * len:xxx
     * <p/>
     * <xxx>
     *
     * @param body 发送主要内容，body为json
     */
    private static byte[] buildPacket(byte[] body) throws Exception {
        ByteArrayOutputStream packet = new ByteArrayOutputStream();
        packet.write(lwpHeader);
        if (body.length > 50) {//不超过50 不压缩
            body = IOUtils.zip(body);
            packet.write(zipHeader);
        }
        // Example: a 40-byte body is sent unzipped as the LWP line, len:40, a blank line and the
        // body. A longer body is zipped first, the zip:true line is added, and len becomes the
        // zipped size.
        packet.write(String.format("len:%s\n\n", body.length).getBytes());
        packet.write(body);
        return packet.toByteArray();
    }

    public static void setExecutor(IOExecutor executor) {
        if (isDisabled()) {
            return;
        }
        // Until an executor is set, send drops every event.
        UdpLogger.executor = executor;
    }

    public static void logError(String eventCode, URI uri, Throwable th) {
        if (isDisabled()) {
            return;
        }
        // The whole stack trace becomes the message, so the same error repeated within two minutes
        // is dropped by send.
        String stackTrace = StringUtils.getStackTraceAsString(th);
        send(eventCode, uri, stackTrace);
    }

    private static boolean isDisabled() {
        return disabled;
    }


    public static void send(String eventCode, URI uri, String message) {
        if (isDisabled()) {
            return;
        }
        RequestReporter reporter = ProtocolContext.getInstance().getRequestReporter();
        // A null reporter does not block sending; only a reporter that says the network is down
        // does.
        if (reporter != null && !reporter.isNetworkConnected()) {
            return;
        }
        if (executor != null && message != null) {
            String uid = ThreadUtils2.getUid();
            if (StringUtils.isEmpty(uid)) {
                return;
            }
            // Elapsed realtime keeps the 120000 ms window independent of wall-clock changes. Only
            // an identical message inside the window is dropped, and any sent message restarts the
            // window.
            if (lastSendTime > 0 && SystemClock.elapsedRealtime() - lastSendTime < 2 * 60 * 1000 && message.equals(lastMessage)) {
                TraceLogger.i("[UDP] cancel send %s %s", eventCode, message);
                return;
            }
            lastMessage = message;
            lastSendTime = SystemClock.elapsedRealtime();
            Map<String, String> content = new HashMap<String, String>();
            content.put(codeKey, eventCode);
            content.put(uidKey, uid);
            content.put("message", message);
            content.put(versionKey, Config.VERSION);
            content.put("vhost", Config.VHOST);
            content.put("ua", Config.USER_AGENT);
            if (uri != null) {
                content.put("uri", uri.toString());
            }
            content.put("net", ThreadUtils2.getNetType((Context) null).name);
            JSONObject object = new JSONObject(content);

            // The JSON is serialized on the calling thread, while the DNS lookup and socket work
            // run on the executor.
            executor.post(new UdpSendTask(object.toString().getBytes()));

        }
    }

    static InetAddress resolveHost() {
        if (address == null) {
            try {
                address = InetAddress.getByName(logHost);
            } catch (Throwable th) {
                TraceLogger.e("[UDP] InetAddress.getByName error", th);
            }
        }
        return address;
    }

    static class UdpSendTask extends IOExecutor.Task {
        byte[] payload;

        UdpSendTask(byte[] payload) {
            super("udp log");
            this.payload = payload;
        }

        @Override
        public void run() {
            InetAddress address = resolveHost();
            if (address == null) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                TrafficStats.setThreadStatsTag(0xA0000001);
            }
            DatagramSocket socket = null;
            try {
                byte[] data = buildPacket(payload);
                socket = new DatagramSocket();
                // A new socket is opened for each datagram and closed in finally; send failures
                // are logged, not retried.
                socket.setSoTimeout(1000);
                DatagramPacket packet = new DatagramPacket(data, data.length, address, logPort);
                socket.send(packet);

            } catch (Exception e) {
                TraceLogger.e("[UDP] send error", e);
            } finally {
                if (socket != null) {
                    socket.close();
                }
            }
        }
    }

    /**
     * These keys are initialized at class load, before send can run, even though they are declared
     * last.
     */
    private static String uidKey = "uid";
    private static String versionKey = "version";
    private static String codeKey = "code";
}
