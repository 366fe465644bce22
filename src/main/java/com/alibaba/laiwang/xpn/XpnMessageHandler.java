/*
 * Receives each push the long-link push channel (xpn) delivers, with the channel's message type.
 */
package com.alibaba.laiwang.xpn;

public interface XpnMessageHandler {

    void onReceive(int type, XpnMessage message);
}
