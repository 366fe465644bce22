/*
 * One packet of the near-field RPC protocol that Doraemon speaks over Bluetooth channels: a call,
 * the ack that answers it, or a stream of data. Each kind has its type byte on the wire.
 */
package com.alibaba.doraemon.impl.nfcprotocol;

public abstract class Packet {

    public static final byte TYPE_CALL = 1;
    public static final byte TYPE_ACK = 2;
    public static final byte TYPE_STREAM = 3;

    public abstract byte type();
}
