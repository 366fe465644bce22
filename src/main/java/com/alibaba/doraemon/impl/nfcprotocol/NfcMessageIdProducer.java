/*
 * Hands out the message ids of near-field RPC calls: unique in this process (a random prefix per
 * run and a counter), so that each ack finds its call.
 */
package com.alibaba.doraemon.impl.nfcprotocol;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public final class NfcMessageIdProducer {

    private static final NfcMessageIdProducer INSTANCE = new NfcMessageIdProducer();

    private final String prefix = UUID.randomUUID().toString().substring(0, 8);
    private final AtomicLong counter = new AtomicLong();

    private NfcMessageIdProducer() {
    }

    public static NfcMessageIdProducer getInstance() {
        return INSTANCE;
    }

    public String messageId() {
        return prefix + "-" + counter.incrementAndGet();
    }
}
