/*
 * A long-link message: its start line, its headers (a name may repeat), its payload, and
 * attributes that stay on this side. The "mid" header carries the message id.
 */
package com.selrovel.protocol.core;

import com.selrovel.protocol.attribute.DefaultAttributeMap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Message2 extends DefaultAttributeMap {

    protected String startLine;
    protected final Map<String, List<String>> headers = new LinkedHashMap<String, List<String>>();
    protected byte[] payload;
    private MessageID messageUUID;

    public String startLine() {
        return startLine;
    }

    public synchronized String header(String name) {
        List<String> values = headers.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    public String getHeader(String name) {
        return header(name);
    }

    public synchronized List<String> headers(String name) {
        List<String> values = headers.get(name);
        return values == null ? null : new ArrayList<String>(values);
    }

    /** The values of one header, an empty list when the message has none. */
    public synchronized List<String> getHeaders(String name) {
        List<String> values = headers.get(name);
        return values == null ? new ArrayList<String>() : new ArrayList<String>(values);
    }

    public synchronized Map<String, List<String>> getHeaders() {
        return new LinkedHashMap<String, List<String>>(headers);
    }

    public synchronized void addHeader(String name, String value) {
        List<String> values = headers.get(name);
        if (values == null) {
            values = new ArrayList<String>(1);
            headers.put(name, values);
        }
        values.add(value);
    }

    public synchronized void setHeader(String name, String value) {
        headers.remove(name);
        if (value != null) {
            addHeader(name, value);
        }
    }

    public void header(String name, String value) {
        setHeader(name, value);
    }

    public void set(String name, String value) {
        setHeader(name, value);
    }

    public byte[] payload() {
        return payload;
    }

    public void payload(byte[] payload) {
        this.payload = payload;
    }

    public String getId() {
        return header("mid");
    }

    public String getMessageID() {
        return getId();
    }

    public void setMessageID(String mid) {
        setHeader("mid", mid);
    }

    /**
     * Sets the message id (and with it the "mid" header) from a MessageID, whose resend counter
     * getMessageUUID then hands out.
     */
    public synchronized void setMessageID(MessageID mid) {
        messageUUID = mid;
        setHeader("mid", mid == null ? null : mid.toString());
    }

    /**
     * The message id with its resend counter, read from the "mid" header the first time; null while
     * the message has no id.
     */
    public synchronized MessageID getMessageUUID() {
        if (messageUUID == null) {
            String mid = getId();
            if (mid != null) {
                messageUUID = MessageID.valueOf(mid);
            }
        }
        return messageUUID;
    }
}
