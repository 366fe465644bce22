/*
 * The binder interface through which the config provider's process tells a subscribing process that
 * a Gaea config value changed (module, key, new value, orgId). Stub is the receiving side that
 * GaeaConfigNotifyService implements; asInterface gives a proxy for a binder of another process.
 */
package com.alibaba.android.dingtalk.config.multiproc.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGaeaConfigNotifyInterface extends IInterface {

    void notifyConfigChanged(String module, String key, String newValue, long orgId) throws RemoteException;

    abstract class Stub extends Binder implements IGaeaConfigNotifyInterface {

        private static final String DESCRIPTOR = "com.alibaba.android.dingtalk.config.multiproc.aidl.IGaeaConfigNotifyInterface";
        static final int TRANSACTION_notifyConfigChanged = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IGaeaConfigNotifyInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IGaeaConfigNotifyInterface) {
                return (IGaeaConfigNotifyInterface) local;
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
                case TRANSACTION_notifyConfigChanged:
                    data.enforceInterface(DESCRIPTOR);
                    String module = data.readString();
                    String key = data.readString();
                    String newValue = data.readString();
                    notifyConfigChanged(module, key, newValue, data.readLong());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IGaeaConfigNotifyInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void notifyConfigChanged(String module, String key, String newValue, long orgId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(module);
                    data.writeString(key);
                    data.writeString(newValue);
                    data.writeLong(orgId);
                    remote.transact(TRANSACTION_notifyConfigChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
