/*
 * The long link (LWP) to the app's server: requests are asked over it, the server pushes on the
 * topics subscribed here, and listeners hear about its state. No server address is configured in
 * this build, so the link never connects: every ask is answered with a NETWORK_BROKEN response,
 * pushes arrive only when another process passes them on (push), the state stays "not
 * connected" and there is no session. Server time is the device time until a server corrects it.
 */
package com.selrovel.protocol.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selrovel.protocol.ResetListener;
import com.selrovel.protocol.android.log.TraceLogger;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.lang.Callback;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LWP {

    private static final String TAG = "[LWP]";

    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "lwp-reply");
        thread.setDaemon(true);
        return thread;
    });
    private static final List<NetworkListener> sNetworkListeners = new CopyOnWriteArrayList<NetworkListener>();
    private static final List<ResetListener> sLogoutListeners = new CopyOnWriteArrayList<ResetListener>();
    private static final Map<String, Receive> sSubscriptions = new ConcurrentHashMap<String, Receive>();

    private static volatile long sServerTimeOffset;
    private static volatile String sSessionId;

    private LWP() {
    }

    public static void ask(Request request, Reply<Response> reply) {
        send(request, reply);
    }

    public static void askOnce(Request request, Reply<Response> reply) {
        send(request, reply);
    }

    private static void send(final Request request, final Reply<Response> reply) {
        if (request == null) {
            return;
        }
        request.setStartTime(System.currentTimeMillis());
        TraceLogger.i(TAG, "no link, fail %s", request.url());
        if (reply == null) {
            return;
        }
        sExecutor.execute(() -> reply.on(Response.response(request, Constants.Status.NETWORK_BROKEN).build()));
    }

    public static long currentServerTime() {
        return System.currentTimeMillis() + sServerTimeOffset;
    }

    public static String getSessionId() {
        return sSessionId;
    }

    public static boolean isLwpConnected() {
        return false;
    }

    public static boolean isFromChina() {
        return "CN".equalsIgnoreCase(Locale.getDefault().getCountry());
    }

    public static NetworkListener.NetworkState getNetworkState(Context context) {
        NetworkListener.NetworkState state = new NetworkListener.NetworkState();
        state.networkAvailable = isNetworkAvailable(context);
        state.lwpConnectState = -1;
        return state;
    }

    @SuppressWarnings("deprecation")
    private static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void detechRTT(long timeoutMs, final NetworkListener.OnDetechRTTListener listener) {
        if (listener != null) {
            // the round trip needs the server
            sExecutor.execute(listener::onFail);
        }
    }

    public static void addNetworkListener(NetworkListener listener) {
        if (listener != null && !sNetworkListeners.contains(listener)) {
            sNetworkListeners.add(listener);
        }
    }

    public static void removeNetworkListener(NetworkListener listener) {
        sNetworkListeners.remove(listener);
    }

    public static void addLogoutListener(ResetListener listener) {
        if (listener != null && !sLogoutListeners.contains(listener)) {
            sLogoutListeners.add(listener);
        }
    }

    public static void subscribe(String topicPattern, Receive receive) {
        if (topicPattern != null && receive != null) {
            sSubscriptions.put(topicPattern, receive);
        }
    }

    public static void unSubscribe(String topicPattern) {
        if (topicPattern != null) {
            sSubscriptions.remove(topicPattern);
        }
    }

    /**
     * Hands a pushed request to the handler subscribed for its url: the one with the longest topic
     * pattern that matches (a topic such as "/s/.*" before ".*"). False when none matches.
     */
    public static boolean push(Request request, Callback<Response> callback) {
        if (request == null || request.url() == null) {
            return false;
        }
        String best = null;
        for (String pattern : sSubscriptions.keySet()) {
            if ((best == null || pattern.length() > best.length()) && request.url().matches(pattern)) {
                best = pattern;
            }
        }
        Receive receive = best == null ? null : sSubscriptions.get(best);
        if (receive == null) {
            TraceLogger.i(TAG, "no receiver for push %s", request.url());
            return false;
        }
        receive.apply(request, callback);
        return true;
    }

    /** Tells the network listeners the traffic of one request. */
    public static void notifyRequest(NetworkListener.TrafficInfo trafficInfo) {
        if (trafficInfo == null) {
            return;
        }
        for (NetworkListener listener : sNetworkListeners) {
            listener.onRequest(trafficInfo);
        }
    }

    public static void logout() {
        sSessionId = null;
        for (ResetListener listener : sLogoutListeners) {
            listener.onReset();
        }
    }
}
