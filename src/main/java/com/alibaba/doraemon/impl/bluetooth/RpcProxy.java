/*
 * Turns calls on a Java interface into Bluetooth RPC messages. As the InvocationHandler of a
 * dynamic Proxy, it encodes each call with the msgpack codec, writes it to a client
 * BluetoothChannel, and returns a BluetoothRpcFuture keyed by message id. Ack replies reach
 * onRead, which takes the matching future out of mFutures and sets the decoded result. A timeout
 * task on the main looper removes the future and times it out if no reply came first. Connection
 * events pass through to the caller's BluetoothStateListener.
 */
package com.alibaba.doraemon.impl.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.bluetooth.BluetoothDataProvider;
import com.alibaba.doraemon.bluetooth.BluetoothStateListener;
import com.alibaba.doraemon.impl.bluetooth.utils.BleTrace;
import com.alibaba.doraemon.impl.nfcprotocol.Ack;
import com.alibaba.doraemon.impl.nfcprotocol.Call;
import com.alibaba.doraemon.impl.nfcprotocol.NfcMessageIdProducer;
import com.alibaba.doraemon.impl.nfcprotocol.Packet;
import com.alibaba.doraemon.impl.nfcprotocol.StreamPacket;
import com.alibaba.doraemon.utils.CommonUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import taurus.Codecs;
import taurus.Logger16;

public class RpcProxy implements InvocationHandler {
    private static final String TAG = "BleRpcProxy";

    /**
     * The mac string is parsed with UUID.fromString, so it must be in UUID form or construction
     * throws IllegalArgumentException. The identify type is used exactly as given.
     */
    public RpcProxy(String type, String mac, BluetoothStateListener listener, Class cls, String identifyType, boolean secure) {
        this(mac, listener, cls);
        this.mBluetoothIdentify = type;
        this.mIdentifyType = identifyType;

        mChannel = BluetoothChannelManager.getInstance().createClientChannel(type, UUID.fromString(mac),
                mInternalListener, identifyType, secure);
    }

    public RpcProxy(BluetoothDevice device, String mac, BluetoothStateListener listener, Class cls, boolean secure) {
        this(mac, listener, cls);
        this.mBluetoothIdentify = device.getAddress();
        this.mIdentifyType = "MAC_";
        mChannel = BluetoothChannelManager.getInstance().createClientChannel(device, UUID.fromString(mac),
                mInternalListener, secure);
    }

    /***
     * Stops the client channel used by this proxy.
     */
    public void release() {
        BluetoothChannelManager.getInstance().stopClientChannel(mChannel, mBluetoothIdentify,
                UUID.fromString(mBluetoothId), mInternalListener, mIdentifyType);
    }

    protected RpcProxy(String mac, BluetoothStateListener listener, Class cls) {
        this.mInternalListener = new BluetoothInternalListener(listener);
        this.mProxyClassName = cls.getName();
        this.mRpcType = mac + toString();
        // One codec serves both directions: it encodes outgoing argument arrays and decodes
        // incoming Ack bodies.
        this.mPacketCast = Codecs.getCodec("msgpack");
        mHandler = new Handler(Looper.getMainLooper());
        this.mBluetoothId = mac;
    }

    @Override
    public Object invoke(Object o, Method method, final Object[] objects) throws Throwable {
        // Object methods are answered locally and never sent. Two proxies are equal only if their
        // invocation handlers are equal, and any non-proxy argument compares unequal.
        if ("hashCode".equals(method.getName())) {
            return this.hashCode();
        } else if ("toString".equals(method.getName())) {
            return this.toString();
        } else if ("equals".equals(method.getName())) {
            if (Proxy.isProxyClass(objects[0].getClass())) {
                return Proxy.getInvocationHandler(o).equals(
                        Proxy.getInvocationHandler(objects[0]));
            } else {
                return false;
            }
        } else if ("write".equals(method.getName())) {
            if (objects.length > 0 && objects[0] instanceof BluetoothDataProvider) {
                StreamPacket packet = new StreamPacket();
                packet.setProvider((BluetoothDataProvider) objects[0]);
                mChannel.write(packet);
            }
            return null;
        }
        final Call call = new Call();
        call.clz(mProxyClassName);
        call.method(method.getName());
        final String mid = NfcMessageIdProducer.getInstance().messageId();
        call.messageId(mid);
        Type[] types = method.getGenericParameterTypes();
        // Arguments are encoded only when the method declares parameters. If encoding throws, the
        // error is logged and rethrown, and no Call is sent.
        if (types != null && types.length > 0) {
            try {
                call.body(mPacketCast.encode(objects, false));
            } catch (Exception e) {
                BleTrace.log(TAG, CommonUtils.getAppendString("call data error:", Log.getStackTraceString(e)));
                throw new IllegalArgumentException(e);
            }
        }
        // The return type must be generic, such as a future of some T, because the cast fails
        // otherwise. Its first type argument becomes the type the Ack body is decoded into.
        ParameterizedType parameterizedType = (ParameterizedType) method.getGenericReturnType();
        RpcTimeout rpcTimeout = method.getAnnotation(RpcTimeout.class);
        // The default timeout is 20,000 ms. An RpcTimeout annotation replaces it only when its
        // value is positive, so a timeout of 0 still waits 20 s.
        int timeout = 20 * 1000;
        if (null != rpcTimeout && rpcTimeout.timeout() > 0) {
            timeout = rpcTimeout.timeout();
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Removing the future from the map settles the race with onRead: whichever side
                // removes it first handles it, and the other finds null and does nothing.
                BluetoothRpcFuture rpcFuture = mFutures.remove(mid);
                if (rpcFuture != null) {
                    rpcFuture.timeout();
                }
            }
        };
        BluetoothRpcFuture rpcFuture = new BluetoothRpcFuture(
                parameterizedType.getActualTypeArguments()[0], runnable);
        // The future is registered and the timeout armed before the Call is written, so a reply
        // that arrives at once still finds its future.
        mFutures.put(mid, rpcFuture);
        mHandler.postDelayed(runnable, timeout);
        mChannel.write(call);
        return rpcFuture;
    }

    private Map<String, BluetoothRpcFuture> mFutures = new ConcurrentHashMap<String, BluetoothRpcFuture>();
    private String mRpcType;
    private Handler mHandler;
    private BluetoothInternalListener mInternalListener;
    private String mBluetoothIdentify;
    private String mIdentifyType;
    private BluetoothChannel mChannel;
    private String mBluetoothId;
    private String mProxyClassName;
    private Logger16 mPacketCast;

    public class BluetoothInternalListener implements BluetoothChannel.Listener {
        private BluetoothStateListener mBluetoothInternalListener;

        public BluetoothInternalListener(BluetoothStateListener listener) {
            this.mBluetoothInternalListener = listener;
        }

        @Override
        public void onRead(BluetoothChannel channel, final Packet packet) {
            if (Doraemon.getDebugMode()) {
                Log.d(TAG, CommonUtils.getAppendString("onRead ", packet.toString()));
            }
            if (packet instanceof Ack) {
                // Only Ack packets complete calls. An Ack whose id is no longer pending, because
                // it already timed out or was answered, is ignored.
                final BluetoothRpcFuture future = mFutures.remove(((Ack) packet).messageId());
                if (null != future) {
                    try {
                        // Cancels the pending timeout task, then decodes the body into the result
                        // type taken from the method's return type. A decode exception is caught
                        // and logged, and the future is timed out.
                        mHandler.removeCallbacks(future.getTimeoutTask());
                        future.setResult(mPacketCast.decode(((Ack) packet).body(), future.getResultType()));
                    } catch (Exception e) {
                        BleTrace.log(TAG, CommonUtils.getAppendString("ack data error:", Log.getStackTraceString(e)));
                        future.timeout();
                    }
                }
            }
        }

        @Override
        public void onDeviceConnected(BluetoothChannel channel, String localAddress, String name) {
            if (null != mBluetoothInternalListener) {
                mBluetoothInternalListener.onDeviceConnected(localAddress, name);
            }
        }

        @Override
        public void onDeviceDisconnected(BluetoothChannel channel, String localAddress, String name) {
            if (null != mBluetoothInternalListener) {
                mBluetoothInternalListener.onDeviceDisconnected(localAddress, name);
            }
        }

        @Override
        public void onDeviceConnectionFailed(BluetoothChannel channel, String errorMessage, String localAddress, String name) {
            if (null != mBluetoothInternalListener) {
                mBluetoothInternalListener.onDeviceConnectionFailed(errorMessage, localAddress, name);
            }
            // After notifying the caller, a failed connection stops this client channel with the
            // same identity values that release uses.
            BluetoothChannelManager.getInstance().stopClientChannel(channel, mBluetoothIdentify,
                    UUID.fromString(mBluetoothId), mInternalListener, mIdentifyType);
        }
    }
}
