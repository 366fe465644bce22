/*
 * Stand-in for the conference media engine's (OWT) warm-up binder interface, which no registry
 * serves: a service binds it only to start the media process early.
 */
package owt.base.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPCWarmUp extends IInterface {
    void hello() throws RemoteException;

    abstract class Stub extends Binder implements IPCWarmUp {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
