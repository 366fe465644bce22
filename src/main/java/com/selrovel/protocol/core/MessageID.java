/*
 * Id of one LWP message: a random id plus a send counter, written as "<id> <counter>". A resend
 * increments the counter; getId(String) takes the id part back out of a written mid.
 */
package com.selrovel.protocol.core;

import android.text.TextUtils;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class MessageID {

    private final String id;
    private final AtomicInteger counter = new AtomicInteger();

    private MessageID(String id) {
        this.id = id;
    }

    public static MessageID newMid() {
        return new MessageID(UUID.randomUUID().toString().replace("-", ""));
    }

    /**
     * The MessageID of a written mid ("<id> <counter>"; a mid without counter starts at 0), or null
     * for an empty one.
     */
    public static MessageID valueOf(String mid) {
        String id = getId(mid);
        if (id == null) {
            return null;
        }
        MessageID messageID = new MessageID(id);
        String rest = mid.trim().substring(id.length()).trim();
        if (!rest.isEmpty()) {
            try {
                messageID.counter.set(Integer.parseInt(rest));
            } catch (NumberFormatException ignored) {
                // a counter that is no number leaves it at 0
            }
        }
        return messageID;
    }

    /** A fresh mid in its written form. */
    public static String genMid() {
        return newMid().toString();
    }

    /** The id part of a written mid (everything before the first space), or null for an empty one. */
    public static String getId(String mid) {
        if (TextUtils.isEmpty(mid)) {
            return null;
        }
        String trimmed = mid.trim();
        int space = trimmed.indexOf(' ');
        return space < 0 ? trimmed : trimmed.substring(0, space);
    }

    public String getId() {
        return id;
    }

    public void increment() {
        counter.incrementAndGet();
    }

    @Override
    public String toString() {
        return id + " " + counter.get();
    }
}
