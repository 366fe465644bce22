/*
 * One push of the long-link push channel (xpn): the user it is addressed to, its business type
 * ("voip", "voice" ...) and its JSON body (msg, appData, startTime ...), as TeleXpnService reads it.
 */
package com.alibaba.laiwang.xpn;

import org.json.JSONObject;

public class XpnMessage {

    private final long toUid;
    private final String biz;
    private final JSONObject body;

    public XpnMessage(long toUid, String biz, JSONObject body) {
        this.toUid = toUid;
        this.biz = biz;
        this.body = body;
    }

    public long getToUid() {
        return toUid;
    }

    public String getBiz() {
        return biz;
    }

    public JSONObject getBody() {
        return body;
    }
}
