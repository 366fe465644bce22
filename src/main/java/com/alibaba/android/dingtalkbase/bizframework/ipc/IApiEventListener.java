/*
 * A listener another process hands in (as a binder) to hear the outcome of an API call: data,
 * progress, or an exception with code and message. Stub is the local side a caller implements;
 * asInterface gives a proxy for a binder of another process.
 */
package com.alibaba.android.dingtalkbase.bizframework.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IApiEventListener extends IInterface {

    void onDataReceived(IpcResult ipcResult) throws RemoteException;

    void onProgress(IpcResult ipcResult, int progress) throws RemoteException;

    void onException(String code, String message) throws RemoteException;

    abstract class Stub extends Binder implements IApiEventListener {

        private static final String DESCRIPTOR = "com.alibaba.android.dingtalkbase.bizframework.ipc.IApiEventListener";
        static final int TRANSACTION_onDataReceived = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onProgress = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onException = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IApiEventListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IApiEventListener) {
                return (IApiEventListener) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onDataReceived:
                    data.enforceInterface(DESCRIPTOR);
                    onDataReceived(readResult(data));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onProgress:
                    data.enforceInterface(DESCRIPTOR);
                    IpcResult result = readResult(data);
                    onProgress(result, data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onException:
                    data.enforceInterface(DESCRIPTOR);
                    String errorCode = data.readString();
                    onException(errorCode, data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static IpcResult readResult(Parcel data) {
            return data.readInt() != 0 ? IpcResult.CREATOR.createFromParcel(data) : null;
        }

        private static void writeResult(Parcel data, IpcResult result) {
            if (result != null) {
                data.writeInt(1);
                result.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
        }

        private static class Proxy implements IApiEventListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onDataReceived(IpcResult ipcResult) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeResult(data, ipcResult);
                    remote.transact(TRANSACTION_onDataReceived, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onProgress(IpcResult ipcResult, int progress) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeResult(data, ipcResult);
                    data.writeInt(progress);
                    remote.transact(TRANSACTION_onProgress, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onException(String code, String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(code);
                    data.writeString(message);
                    remote.transact(TRANSACTION_onException, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
