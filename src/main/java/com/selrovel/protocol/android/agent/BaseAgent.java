/*
 * What a long-link agent offers to the rest of the protocol library: asking requests and
 * acknowledging pushed ones, account and device tokens, listeners of the network and of logout,
 * link state (connected, idle, session, URIs), RTT and network detection, Aladdin refreshes and
 * the cached headers, and logout, disconnect, pause, resume and destroy.
 */
package com.selrovel.protocol.android.agent;

import com.selrovel.protocol.ResetListener;
import com.selrovel.protocol.android.NetworkListener;
import com.selrovel.protocol.android.Reply;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;

import java.net.URI;
import java.util.List;

public interface BaseAgent {

    void ask(Request request);

    void onResponse(Request request, Response response);

    void tokenChanged(String token, Reply<Response> reply);

    void deviceTokenChanged(String token, Reply<Response> reply);

    void addNetworkListener(NetworkListener listener);

    void removeNetworkListener(NetworkListener listener);

    void addLogoutListener(ResetListener listener);

    boolean isConnected();

    boolean isIdle();

    String getSessionId();

    List<URI> getConnectUris(boolean local);

    void detect(NetworkListener listener);

    void detectRTT(long timeoutMillis, NetworkListener.OnDetechRTTListener listener);

    void refreshAladdin(String token);

    void refreshAladdinCaches();

    void refreshAladdinCaches(boolean force);

    void refreshCacheHeader();

    void logout();

    void disconnect();

    void pause();

    void resume();

    void destroy();
}
