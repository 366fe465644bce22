/*
 * The GATT client of one remote Bluetooth LE device, made by BleManager.connect. It runs the
 * BleRequests given to execute one at a time on the main looper, each bounded by its timeout,
 * and routes the device's GATT events to the running request. Its session holds whether the
 * link is up and the services last discovered; connection listeners hear the link come up and
 * drop, and subscribed characteristics' new values go to their NotifyRequest listeners.
 */
package taurus;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.dingtalk.common.device.bluetooth.sdk.ble.central.exception.SystemException;
import com.alibaba.android.dingtalk.common.device.bluetooth.sdk.ble.central.exception.TimeoutException;
import com.alibaba.android.dingtalk.common.device.bluetooth.sdk.ble.central.framwork.ConnectionState;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class BluetoothLeCentral {

    /** What the central knows of its device: link up or not, and the discovered services. */
    public static class Session {
        private volatile boolean mConnected;
        private volatile GattProfile mProfile;

        public boolean isConnected() {
            return mConnected;
        }

        public GattProfile getProfile() {
            return mProfile;
        }
    }

    private final Context mContext;
    private final BluetoothDevice mDevice;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Session mSession = new Session();
    private final ConnectionState mConnectionState;
    private final LinkedList<BleRequest<?>> mQueue = new LinkedList<>();
    private final List<ConnectionStateListener> mConnectionListeners = new CopyOnWriteArrayList<>();
    private final Map<BluetoothGattCharacteristic, CharacteristicChangedListener> mNotifyListeners = new HashMap<>();
    private BleRequest<?> mCurrent;
    private BluetoothGatt mGatt;

    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            BleRequest<?> request = mCurrent;
            if (request == null) {
                return;
            }
            if (request.onTimeout(BluetoothLeCentral.this, mGatt)) {
                mHandler.postDelayed(this, request.mTimeout);
            } else {
                fail(request, new TimeoutException("timeout"));
            }
        }
    };

    private final Runnable mConnectTimeout = new Runnable() {
        @Override
        public void run() {
            if (mCurrent instanceof ConnectRequest) {
                fail(mCurrent, new TimeoutException("connect timeout"));
            }
        }
    };

    public BluetoothLeCentral(Context context, BluetoothDevice device) {
        mContext = context;
        mDevice = device;
        mConnectionState = new ConnectionState(device);
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    public Session getSession() {
        return mSession;
    }

    BluetoothGatt getGatt() {
        return mGatt;
    }

    public void addConnectionListener(ConnectionStateListener listener) {
        if (listener != null) {
            mConnectionListeners.add(listener);
        }
    }

    public void execute(final BleRequest<?> request) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mQueue.add(request);
                next();
            }
        });
    }

    /** Drops the link and the GATT client for good; queued requests are dropped unanswered. */
    @SuppressLint("MissingPermission")
    public void close() {
        mHandler.removeCallbacks(mTimeout);
        mHandler.removeCallbacks(mConnectTimeout);
        mQueue.clear();
        mCurrent = null;
        mNotifyListeners.clear();
        if (mGatt != null) {
            mGatt.close();
            mGatt = null;
        }
        mSession.mConnected = false;
    }

    @SuppressLint("MissingPermission")
    void connectGatt(ConnectRequest request, long connectTimeout) {
        mConnectionState.setState(ConnectionState.STATE_CONNECTING);
        if (mGatt == null) {
            mGatt = mDevice.connectGatt(mContext, false, mGattCallback, BluetoothDevice.TRANSPORT_LE);
            if (mGatt == null) {
                fail(request, new SystemException("connectGatt refused"));
                return;
            }
        } else if (!mGatt.connect()) {
            fail(request, new SystemException("connect refused"));
            return;
        }
        if (connectTimeout > 0) {
            mHandler.postDelayed(mConnectTimeout, connectTimeout);
        }
    }

    void cancelConnectTimeout() {
        mHandler.removeCallbacks(mConnectTimeout);
    }

    void setNotifyListener(BluetoothGattCharacteristic characteristic, CharacteristicChangedListener listener) {
        if (listener == null) {
            mNotifyListeners.remove(characteristic);
        } else {
            mNotifyListeners.put(characteristic, listener);
        }
    }

    <T> void complete(BleRequest<T> request, T result) {
        if (!finish(request)) {
            return;
        }
        if (request.mCallback != null) {
            request.mCallback.onSuccess(result);
        }
        next();
    }

    @SuppressLint("MissingPermission")
    void fail(BleRequest<?> request, Exception e) {
        if (!finish(request)) {
            return;
        }
        if (request instanceof ConnectRequest && mGatt != null) {
            // a connect that timed out after the link came up must not leave the link open
            boolean wasConnected = mSession.mConnected;
            if (wasConnected) {
                mGatt.disconnect();
            }
            mGatt.close();
            mGatt = null;
            mSession.mConnected = false;
            mConnectionState.setState(ConnectionState.STATE_DISCONNECTED);
            if (wasConnected) {
                notifyConnectionChanged(false);
            }
        }
        if (request.mCallback != null) {
            request.mCallback.onFailed(e);
        }
        next();
    }

    private boolean finish(BleRequest<?> request) {
        if (request != mCurrent) {
            return false;
        }
        mHandler.removeCallbacks(mTimeout);
        mHandler.removeCallbacks(mConnectTimeout);
        mCurrent = null;
        return true;
    }

    private void next() {
        if (mCurrent != null || mQueue.isEmpty()) {
            return;
        }
        BleRequest<?> request = mQueue.poll();
        mCurrent = request;
        mHandler.postDelayed(mTimeout, request.mTimeout);
        request.start(this, mGatt);
    }

    private void onConnectionStateChange(int status, int newState) {
        boolean connected = newState == BluetoothProfile.STATE_CONNECTED;
        boolean changed = connected != mSession.mConnected;
        mSession.mConnected = connected;
        mConnectionState.updateState(connected ? ConnectionState.STATE_CONNECTED : ConnectionState.STATE_DISCONNECTED, status);
        if (mCurrent != null) {
            mCurrent.onConnectionStateChange(this, status, newState);
        }
        if (changed) {
            notifyConnectionChanged(connected);
        }
    }

    private void notifyConnectionChanged(boolean connected) {
        for (ConnectionStateListener listener : mConnectionListeners) {
            listener.onConnectionChanged(connected);
        }
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, final int status, final int newState) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    BluetoothLeCentral.this.onConnectionStateChange(status, newState);
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        mSession.mProfile = new GattProfile(gatt.getServices());
                    }
                    if (mCurrent != null) {
                        mCurrent.onServicesDiscovered(BluetoothLeCentral.this, status);
                    }
                }
            });
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicRead(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic,
                                         byte[] value, final int status) {
            characteristic.setValue(value);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCurrent != null) {
                        mCurrent.onCharacteristicRead(BluetoothLeCentral.this, characteristic, status);
                    }
                }
            });
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            onCharacteristicRead(gatt, characteristic, characteristic.getValue(), status);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            onCharacteristicChanged(gatt, characteristic, characteristic.getValue());
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCurrent != null) {
                        mCurrent.onCharacteristicWrite(BluetoothLeCentral.this, characteristic, status);
                    }
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCurrent != null) {
                        mCurrent.onDescriptorWrite(BluetoothLeCentral.this, descriptor, status);
                    }
                }
            });
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, byte[] value) {
            characteristic.setValue(value);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    CharacteristicChangedListener listener = mNotifyListeners.get(characteristic);
                    if (listener != null) {
                        listener.onCharacteristicChanged(characteristic);
                    }
                }
            });
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, final int mtu, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCurrent != null) {
                        mCurrent.onMtuChanged(BluetoothLeCentral.this, mtu, status);
                    }
                }
            });
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, final int rssi, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCurrent != null) {
                        mCurrent.onReadRemoteRssi(BluetoothLeCentral.this, rssi, status);
                    }
                }
            });
        }
    };
}
