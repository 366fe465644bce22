/*
 * Opens and stops Doraemon's client Bluetooth channels: an RFCOMM connection (secure or not) to the
 * service UUID of a remote device, found by its MAC address (identify type "MAC_") or among the
 * bonded devices by name. Each channel connects and reads on its own thread and writes its queued
 * packets in order once connected. On the wire a packet is its type byte, then for a call the
 * class, method and message id (UTF) and the body (length, bytes); for an ack the message id and
 * body; for a stream the provider's pieces (length, bytes) ended by a length of 0.
 */
package com.alibaba.doraemon.impl.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.alibaba.doraemon.bluetooth.BluetoothDataProvider;
import com.alibaba.doraemon.impl.bluetooth.utils.BleTrace;
import com.alibaba.doraemon.impl.nfcprotocol.Ack;
import com.alibaba.doraemon.impl.nfcprotocol.Call;
import com.alibaba.doraemon.impl.nfcprotocol.Packet;
import com.alibaba.doraemon.impl.nfcprotocol.StreamPacket;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public final class BluetoothChannelManager {

    private static final String TAG = "BleChannelManager";
    private static final String IDENTIFY_MAC = "MAC_";

    private static final BluetoothChannelManager INSTANCE = new BluetoothChannelManager();

    /** Open client channels by identify type, identify and service UUID. */
    private final Map<String, BluetoothChannel> channels = new ConcurrentHashMap<String, BluetoothChannel>();

    private BluetoothChannelManager() {
    }

    public static BluetoothChannelManager getInstance() {
        return INSTANCE;
    }

    private static String key(String identifyType, String identify, UUID uuid) {
        return identifyType + identify + "/" + uuid;
    }

    /**
     * A channel to the device that identify names: its MAC address when identifyType is "MAC_",
     * else the name of a bonded device. A device that cannot be found fails the channel at once.
     */
    public BluetoothChannel createClientChannel(String identify, UUID uuid, BluetoothChannel.Listener listener,
                                                String identifyType, boolean secure) {
        BluetoothDevice device = findDevice(identify, identifyType);
        ClientChannel channel = new ClientChannel(device, identify, uuid, listener, secure);
        channels.put(key(identifyType, identify, uuid), channel);
        channel.start();
        return channel;
    }

    public BluetoothChannel createClientChannel(BluetoothDevice device, UUID uuid, BluetoothChannel.Listener listener,
                                                boolean secure) {
        ClientChannel channel = new ClientChannel(device, device.getAddress(), uuid, listener, secure);
        channels.put(key(IDENTIFY_MAC, device.getAddress(), uuid), channel);
        channel.start();
        return channel;
    }

    /**
     * Closes the channel (or the one open under the identity, when channel is null) and forgets it.
     */
    public void stopClientChannel(BluetoothChannel channel, String identify, UUID uuid,
                                  BluetoothChannel.Listener listener, String identifyType) {
        BluetoothChannel open = channels.remove(key(identifyType, identify, uuid));
        if (channel != null) {
            channel.close();
        }
        if (open != null && open != channel) {
            open.close();
        }
    }

    @SuppressWarnings("MissingPermission")
    private static BluetoothDevice findDevice(String identify, String identifyType) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || identify == null) {
            return null;
        }
        try {
            if (IDENTIFY_MAC.equals(identifyType)) {
                return BluetoothAdapter.checkBluetoothAddress(identify) ? adapter.getRemoteDevice(identify) : null;
            }
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                if (identify.equals(device.getName())) {
                    return device;
                }
            }
        } catch (SecurityException e) {
            BleTrace.log(TAG, "no bluetooth permission: " + e.getMessage());
        }
        return null;
    }

    static void writePacket(DataOutputStream out, Packet packet) throws IOException {
        out.writeByte(packet.type());
        if (packet instanceof Call) {
            Call call = (Call) packet;
            out.writeUTF(call.clz() == null ? "" : call.clz());
            out.writeUTF(call.method() == null ? "" : call.method());
            out.writeUTF(call.messageId() == null ? "" : call.messageId());
            writeBytes(out, call.body());
        } else if (packet instanceof Ack) {
            Ack ack = (Ack) packet;
            out.writeUTF(ack.messageId() == null ? "" : ack.messageId());
            writeBytes(out, ack.body());
        } else if (packet instanceof StreamPacket) {
            BluetoothDataProvider provider = ((StreamPacket) packet).getProvider();
            byte[] buffer = new byte[4096];
            int n;
            while (provider != null && (n = provider.read(buffer)) >= 0) {
                if (n > 0) {
                    out.writeInt(n);
                    out.write(buffer, 0, n);
                }
            }
            out.writeInt(0);
        }
        out.flush();
    }

    private static void writeBytes(DataOutputStream out, byte[] bytes) throws IOException {
        out.writeInt(bytes == null ? 0 : bytes.length);
        if (bytes != null) {
            out.write(bytes);
        }
    }

    private static byte[] readBytes(DataInputStream in) throws IOException {
        int length = in.readInt();
        if (length < 0) {
            throw new IOException("bad length " + length);
        }
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        return bytes;
    }

    /**
     * The next packet; a stream is read to its end and skipped (null), as its data answers no call.
     */
    static Packet readPacket(DataInputStream in) throws IOException {
        byte type = in.readByte();
        switch (type) {
            case Packet.TYPE_CALL: {
                Call call = new Call();
                call.clz(in.readUTF());
                call.method(in.readUTF());
                call.messageId(in.readUTF());
                return call.body(readBytes(in));
            }
            case Packet.TYPE_ACK: {
                Ack ack = new Ack();
                ack.messageId(in.readUTF());
                return ack.body(readBytes(in));
            }
            case Packet.TYPE_STREAM: {
                int n;
                while ((n = in.readInt()) > 0) {
                    in.skipBytes(n);
                }
                return null;
            }
            default:
                throw new IOException("unknown packet type " + type);
        }
    }

    /**
     * One RFCOMM client connection with its reader thread and its queue of packets to write.
     */
    static final class ClientChannel implements BluetoothChannel {
        private final BluetoothDevice device;
        private final String address;
        private final UUID uuid;
        private final BluetoothChannel.Listener listener;
        private final boolean secure;
        private final BlockingQueue<Packet> outgoing = new LinkedBlockingQueue<Packet>();
        private volatile BluetoothSocket socket;
        private volatile boolean closed;
        private volatile Thread writer;

        ClientChannel(BluetoothDevice device, String address, UUID uuid, BluetoothChannel.Listener listener,
                      boolean secure) {
            this.device = device;
            this.address = address;
            this.uuid = uuid;
            this.listener = listener;
            this.secure = secure;
        }

        void start() {
            Thread reader = new Thread(this::run, "ble-channel-" + address);
            reader.setDaemon(true);
            reader.start();
        }

        @SuppressWarnings("MissingPermission")
        private String deviceName() {
            try {
                return device != null ? device.getName() : null;
            } catch (SecurityException e) {
                return null;
            }
        }

        @SuppressWarnings("MissingPermission")
        private void run() {
            String name = deviceName();
            if (device == null) {
                if (listener != null) {
                    listener.onDeviceConnectionFailed(this, "device not found", address, name);
                }
                return;
            }
            try {
                BluetoothSocket s = secure ? device.createRfcommSocketToServiceRecord(uuid)
                        : device.createInsecureRfcommSocketToServiceRecord(uuid);
                socket = s;
                s.connect();
            } catch (IOException | SecurityException e) {
                BleTrace.log(TAG, "connect " + address + " failed: " + e.getMessage());
                closeSocket();
                if (listener != null && !closed) {
                    listener.onDeviceConnectionFailed(this, String.valueOf(e.getMessage()), address, name);
                }
                return;
            }
            if (listener != null) {
                listener.onDeviceConnected(this, address, name);
            }
            writer = new Thread(this::drain, "ble-writer-" + address);
            writer.setDaemon(true);
            writer.start();
            try {
                DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                while (!closed) {
                    Packet packet = readPacket(in);
                    if (packet != null && listener != null) {
                        listener.onRead(this, packet);
                    }
                }
            } catch (IOException e) {
                BleTrace.log(TAG, "read " + address + " ended: " + e.getMessage());
            }
            close();
            if (listener != null) {
                listener.onDeviceDisconnected(this, address, name);
            }
        }

        private void drain() {
            try {
                DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
                while (!closed) {
                    writePacket(out, outgoing.take());
                }
            } catch (IOException e) {
                BleTrace.log(TAG, "write " + address + " failed: " + e.getMessage());
                closeSocket();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        @Override
        public void write(Packet packet) {
            if (packet != null && !closed) {
                outgoing.offer(packet);
            }
        }

        @Override
        public void close() {
            closed = true;
            outgoing.clear();
            Thread w = writer;
            if (w != null) {
                w.interrupt();
            }
            closeSocket();
        }

        private void closeSocket() {
            BluetoothSocket s = socket;
            if (s != null) {
                try {
                    s.close();
                } catch (IOException ignored) {
                    // already closed
                }
            }
        }
    }
}
