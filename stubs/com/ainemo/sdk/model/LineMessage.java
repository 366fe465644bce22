/*
 * Stand-in for the partner video SDK (com.ainemo): an annotation line message.
 */
package com.ainemo.sdk.model;

public class LineMessage extends BaseMessage {
    private String cid;

    public String getCid() { return cid; }
}
