/*
 * A call packet: the interface class and method called, the message id its ack will carry, and the
 * encoded arguments (no body for a method without parameters).
 */
package com.alibaba.doraemon.impl.nfcprotocol;

public class Call extends Packet {

    private String clz;
    private String method;
    private String messageId;
    private byte[] body;

    @Override
    public byte type() {
        return TYPE_CALL;
    }

    public Call clz(String clz) {
        this.clz = clz;
        return this;
    }

    public String clz() {
        return clz;
    }

    public Call method(String method) {
        this.method = method;
        return this;
    }

    public String method() {
        return method;
    }

    public Call messageId(String messageId) {
        this.messageId = messageId;
        return this;
    }

    public String messageId() {
        return messageId;
    }

    public Call body(byte[] body) {
        this.body = body;
        return this;
    }

    public byte[] body() {
        return body;
    }

    @Override
    public String toString() {
        return "Call{" + clz + "." + method + ", mid=" + messageId + ", body=" + (body == null ? 0 : body.length) + "}";
    }
}
