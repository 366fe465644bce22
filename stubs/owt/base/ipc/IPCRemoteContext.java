/*
 * Stand-in for the conference media engine's (OWT) IPC endpoint of the media process, which no
 * registry serves: it also makes the binder the host connects through.
 */
package owt.base.ipc;

import android.os.IBinder;

public interface IPCRemoteContext extends IPCContext {
    IBinder createRemoteStub();
}
