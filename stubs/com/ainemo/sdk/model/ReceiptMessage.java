/*
 * Stand-in for the partner video SDK (com.ainemo): the receipt for an annotation line.
 */
package com.ainemo.sdk.model;

public class ReceiptMessage extends BaseMessage {
    private String cid;

    public ReceiptMessage(String cid) {
        this.cid = cid;
    }

    public String getCid() { return cid; }
}
