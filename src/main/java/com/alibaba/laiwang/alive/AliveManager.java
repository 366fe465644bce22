/*
 * Stand-in for the keep-alive long-link push channel: it keeps the registered xpn handlers and the
 * last push, and hands each push the channel delivers (onXpnMessage) to every handler. No server
 * connection is made here, so a push arrives only when the channel hands one in.
 */
package com.alibaba.laiwang.alive;

import com.alibaba.laiwang.xpn.XpnMessage;
import com.alibaba.laiwang.xpn.XpnMessageHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AliveManager {

    private static final AliveManager INSTANCE = new AliveManager();

    private final List<XpnMessageHandler> handlers = new CopyOnWriteArrayList<>();
    private volatile XpnMessage lastXpnMessage;

    public static AliveManager getInstance() {
        return INSTANCE;
    }

    public void registerXpnMessageHandler(XpnMessageHandler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    /** The last push the channel delivered, or null when none arrived yet. */
    public XpnMessage getLastXpnMessage() {
        return lastXpnMessage;
    }

    /** Entry of the channel: keeps the push as the last one and hands it to every handler. */
    public void onXpnMessage(int type, XpnMessage message) {
        lastXpnMessage = message;
        for (XpnMessageHandler handler : handlers) {
            handler.onReceive(type, message);
        }
    }
}
