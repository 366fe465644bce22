/*
 * What the IPC link shares with the rest of the client process: the switches it reads (fewer IPC
 * calls, token requests with their own timeout, slaver connections), the link state it last heard
 * of, the agent that runs in this process (the LWP of this process), the current call stack for
 * traced requests, flow alarms (to FlowAlarmSender), and the events of the service process (token
 * required or invalid, heartbeat, config change), which go to the Share that the app sets.
 */
package com.selrovel.protocol.ipc;

import android.util.Log;

import com.selrovel.protocol.LWPSwitch;
import com.selrovel.protocol.ResetListener;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.NetworkListener;
import com.selrovel.protocol.android.NetworkListener.NetworkAction;
import com.selrovel.protocol.android.Reply;
import com.selrovel.protocol.android.agent.Agent;
import com.selrovel.protocol.android.log.TraceLogger;
import com.selrovel.protocol.android.lwp.flowcontrol.FlowAlarmSender;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.log.ILog;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class IPCShareProxy {

    /**
     * The app's handler of the service process's events.
     */
    public interface Share {
        void tokenRequired();

        void deviceTokenRequired();

        void tokenInvalid();

        void deviceTokenInvalid();

        void onHeartbeat();

        void onConfigChanged(Map data);
    }

    private static volatile Share sShare;

    private static volatile boolean sLwpConnected;

    private IPCShareProxy() {
    }

    public static void setShare(Share share) {
        sShare = share;
    }

    public static boolean isIpcCallFrequencyOpt() {
        return LWPSwitch.isIpcCallFrequencyOpt();
    }

    public static boolean isTokenRequestOpt() {
        return LWPSwitch.isTokenRequestOpt();
    }

    public static boolean isSlaverConnectionOpt() {
        return LWPSwitch.isSlaverConnectionOpt();
    }

    /**
     * The actions that tell the state of the network or of the link (not RTT results, token
     * requests or traffic).
     */
    public static boolean isNetStatusAction(NetworkAction action) {
        if (action == null) {
            return false;
        }
        switch (action) {
            case ACTION_AVAILABLE:
            case ACTION_UNAVAILABLE:
            case ACTION_NET_CONNECTED:
            case ACTION_START:
            case ACTION_CONNECTED:
            case ACTION_CONNECT_FAIL:
            case ACTION_DISCONNECTED:
                return true;
            default:
                return false;
        }
    }

    public static void onConnected() {
        sLwpConnected = true;
    }

    public static void onDisconnected() {
        sLwpConnected = false;
    }

    public static boolean isLwpConnected() {
        return sLwpConnected || LWP.isLwpConnected();
    }

    public static Agent createLocalAgent() {
        return new LocalAgent();
    }

    public static String doCatchCallStack() {
        return Log.getStackTraceString(new Throwable("ipc call stack"));
    }

    public static void reportFlowAlarm(Map<String, String> alarm) {
        FlowAlarmSender.getInstance().sendFlowAlarm(alarm);
    }

    public static void notifyConfigChange(Map data) {
        Share share = sShare;
        if (share != null) {
            share.onConfigChanged(data);
        }
    }

    public static void onHeartbeat() {
        Share share = sShare;
        if (share != null) {
            share.onHeartbeat();
        }
    }

    public static void tokenRequired() {
        Share share = sShare;
        if (share != null) {
            share.tokenRequired();
        } else {
            TraceLogger.w("[IPC-C] token required, no share");
        }
    }

    public static void deviceTokenRequired() {
        Share share = sShare;
        if (share != null) {
            share.deviceTokenRequired();
        } else {
            TraceLogger.w("[IPC-C] device token required, no share");
        }
    }

    public static void tokenInvalid() {
        Share share = sShare;
        if (share != null) {
            share.tokenInvalid();
        } else {
            TraceLogger.w("[IPC-C] token invalid, no share");
        }
    }

    public static void deviceTokenInvalid() {
        Share share = sShare;
        if (share != null) {
            share.deviceTokenInvalid();
        } else {
            TraceLogger.w("[IPC-C] device token invalid, no share");
        }
    }

    /**
     * The agent of this process: the LWP of this process. The long link itself runs in the service
     * process, so tokens, Aladdin and header refreshes, pause and resume are the service's work and
     * this side keeps nothing of them.
     */
    static class LocalAgent implements Agent, ILog {

        private final ILog.LogTag logTag = new ILog.LogTag("[IPC-L]");

        @Override
        public ILog.LogTag getLogTag() {
            return logTag;
        }

        @Override
        public void ask(Request request) {
            if (request != null) {
                LWP.ask(request, request.getReply());
            }
        }

        @Override
        public void onResponse(Request request, Response response) {
            TraceLogger.i(logTag, "local ack %s", response != null ? response.getId() : "");
        }

        @Override
        public void tokenChanged(String token, Reply<Response> reply) {
        }

        @Override
        public void deviceTokenChanged(String token, Reply<Response> reply) {
        }

        @Override
        public void addNetworkListener(NetworkListener listener) {
            LWP.addNetworkListener(listener);
        }

        @Override
        public void removeNetworkListener(NetworkListener listener) {
            LWP.removeNetworkListener(listener);
        }

        @Override
        public void addLogoutListener(ResetListener listener) {
            LWP.addLogoutListener(listener);
        }

        @Override
        public boolean isConnected() {
            return LWP.isLwpConnected();
        }

        /**
         * This process keeps no requests of its own in flight, so it is always idle.
         */
        @Override
        public boolean isIdle() {
            return true;
        }

        @Override
        public String getSessionId() {
            return LWP.getSessionId();
        }

        @Override
        public List<URI> getConnectUris(boolean local) {
            return new ArrayList<URI>();
        }

        @Override
        public void detect(NetworkListener listener) {
            if (listener == null) {
                return;
            }
            if (LWP.isLwpConnected()) {
                listener.onConnected();
            } else {
                listener.onDisconnected(new IllegalStateException("long link not connected"));
            }
        }

        @Override
        public void detectRTT(long timeoutMillis, NetworkListener.OnDetechRTTListener listener) {
            LWP.detechRTT(timeoutMillis, listener);
        }

        @Override
        public void refreshAladdin(String token) {
        }

        @Override
        public void refreshAladdinCaches() {
        }

        @Override
        public void refreshAladdinCaches(boolean force) {
        }

        @Override
        public void refreshCacheHeader() {
        }

        @Override
        public void logout() {
            LWP.logout();
        }

        @Override
        public void disconnect() {
        }

        @Override
        public void pause() {
        }

        @Override
        public void resume() {
        }

        @Override
        public void destroy() {
            LWP.logout();
        }
    }
}
