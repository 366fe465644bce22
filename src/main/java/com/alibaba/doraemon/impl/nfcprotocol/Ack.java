/*
 * An ack packet: the answer to the call with the same message id, its body the encoded result.
 */
package com.alibaba.doraemon.impl.nfcprotocol;

public class Ack extends Packet {

    private String messageId;
    private byte[] body;

    @Override
    public byte type() {
        return TYPE_ACK;
    }

    public Ack messageId(String messageId) {
        this.messageId = messageId;
        return this;
    }

    public String messageId() {
        return messageId;
    }

    public Ack body(byte[] body) {
        this.body = body;
        return this;
    }

    public byte[] body() {
        return body;
    }

    @Override
    public String toString() {
        return "Ack{mid=" + messageId + ", body=" + (body == null ? 0 : body.length) + "}";
    }
}
