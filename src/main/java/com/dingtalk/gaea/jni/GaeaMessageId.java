/*
 * Identifies one message exchanged with the gaea long link, so that a response can be matched to
 * its request.
 */
package com.dingtalk.gaea.jni;

public final class GaeaMessageId {
    public String id;

    public GaeaMessageId(String id) {
        this.id = id;
    }

    public GaeaMessageId() {
        super();
    }

    public String getId() {
        return this.id;
    }

    @Override
    public String toString() {
        return "GaeaMessageId{id=" + id + "}";
    }
}
