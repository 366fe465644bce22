/*
 * The callback that a client process registers with the long-link service process: responses to
 * its calls, pushes, network and link state, reset, token events, heartbeats, config changes and
 * extra notices (flow alarms). Stub is the binder side that a client extends (IpcClient); it reads
 * each call from its parcel and runs the method of the same name.
 */
package com.selrovel.protocol.multiprocess;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface INotifyCallback extends IInterface {

    void onReceive(String msgId, Bundle message) throws RemoteException;

    void onPush(String type, Bundle message) throws RemoteException;

    void onNetChanged(int action, Bundle extras) throws RemoteException;

    void onReset() throws RemoteException;

    void onTokenInvalid(int type) throws RemoteException;

    void onTokenRequired(int type) throws RemoteException;

    void onHeartbeat() throws RemoteException;

    void onConfigChanged(Map data) throws RemoteException;

    void onExtrasNotify(Bundle extras) throws RemoteException;

    abstract class Stub extends Binder implements INotifyCallback {

        static final String DESCRIPTOR = "com.selrovel.protocol.multiprocess.INotifyCallback";

        static final int TRANSACTION_onReceive = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onPush = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onNetChanged = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onReset = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onTokenInvalid = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onTokenRequired = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onHeartbeat = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_onConfigChanged = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_onExtrasNotify = IBinder.FIRST_CALL_TRANSACTION + 8;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static Bundle readBundle(Parcel data) {
            return data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_onReceive || code > TRANSACTION_onExtrasNotify) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_onReceive: {
                    String msgId = data.readString();
                    onReceive(msgId, readBundle(data));
                    break;
                }
                case TRANSACTION_onPush: {
                    String type = data.readString();
                    onPush(type, readBundle(data));
                    break;
                }
                case TRANSACTION_onNetChanged: {
                    int action = data.readInt();
                    onNetChanged(action, readBundle(data));
                    break;
                }
                case TRANSACTION_onReset:
                    onReset();
                    break;
                case TRANSACTION_onTokenInvalid:
                    onTokenInvalid(data.readInt());
                    break;
                case TRANSACTION_onTokenRequired:
                    onTokenRequired(data.readInt());
                    break;
                case TRANSACTION_onHeartbeat:
                    onHeartbeat();
                    break;
                case TRANSACTION_onConfigChanged:
                    onConfigChanged(data.readHashMap(getClass().getClassLoader()));
                    break;
                default:
                    onExtrasNotify(readBundle(data));
                    break;
            }
            if (reply != null) {
                reply.writeNoException();
            }
            return true;
        }
    }
}
