/*
 * A stream packet: data that a provider hands out piece by piece, written to the channel until the
 * provider has no more.
 */
package com.alibaba.doraemon.impl.nfcprotocol;

import com.alibaba.doraemon.bluetooth.BluetoothDataProvider;

public class StreamPacket extends Packet {

    private BluetoothDataProvider provider;

    @Override
    public byte type() {
        return TYPE_STREAM;
    }

    public void setProvider(BluetoothDataProvider provider) {
        this.provider = provider;
    }

    public BluetoothDataProvider getProvider() {
        return provider;
    }
}
