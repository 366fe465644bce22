/*
 * A Bluetooth channel to one remote device that carries near-field RPC packets: write queues a
 * packet for the device, close ends the channel, and the Listener hears the packets read and the
 * connection's state.
 */
package com.alibaba.doraemon.impl.bluetooth;

import com.alibaba.doraemon.impl.nfcprotocol.Packet;

public interface BluetoothChannel {

    void write(Packet packet);

    void close();

    interface Listener {
        void onRead(BluetoothChannel channel, Packet packet);

        void onDeviceConnected(BluetoothChannel channel, String localAddress, String name);

        void onDeviceDisconnected(BluetoothChannel channel, String localAddress, String name);

        void onDeviceConnectionFailed(BluetoothChannel channel, String errorMessage, String localAddress, String name);
    }
}
