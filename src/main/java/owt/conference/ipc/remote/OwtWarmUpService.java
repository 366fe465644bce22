/*
 * A minimal service whose only job is to be bound. Its binder's hello does nothing, and binding it
 * keeps this process alive. When destroyed, it exits the process only if OwtRemoteService's static
 * running flag is false.
 */
package owt.conference.ipc.remote;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import owt.base.ipc.IPCWarmUp;

public class OwtWarmUpService extends Service {
    private static final String LOG_TAG = "OwtWarmUpService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Log.i(LOG_TAG, "onStartCommand");
        // Sticky, so if the service was started and then killed, the system recreates it.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new IPCWarmUp.Stub() {
            @Override
            public void hello() throws RemoteException {

            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(LOG_TAG, "OwtWarmUpService onDestroy");
        // The static flag is visible only within this process, so the check reflects
        // OwtRemoteService only when it runs here.
        if (!OwtRemoteService.isConnected()) {
            Log.i(LOG_TAG, "OwtWarmUpService kill process");
            System.exit(0);
        }
    }
}
