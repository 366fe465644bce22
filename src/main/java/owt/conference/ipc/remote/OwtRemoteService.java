/*
 * Android service that hands out the remote client binder. onBind builds it from the Configuration
 * carried in the binding intent, and a static flag records that a bind has happened until the
 * service is destroyed.
 */
package owt.conference.ipc.remote;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import owt.base.ipc.Configuration;

import taurus.RemoteClientImpl;

public class OwtRemoteService extends Service {

  public static final String EXTRA_CONFIGURATION = "configuration";
  private static final String TAG = "OwtRemoteService";
  private static boolean connected = false;

  /* (non-Javadoc)
   * @see android.app.Service#onBind(android.content.Intent)
   */
  @Override
  public IBinder onBind(Intent intent) {
    Configuration configuration = intent.getParcelableExtra(EXTRA_CONFIGURATION);
    connected = true;
    return RemoteClientImpl.setupRemote(this.getApplicationContext(), configuration);
  }

  /* (non-Javadoc)
   * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
   */
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    super.onStartCommand(intent, flags, startId);
    // START_NOT_STICKY tells the system not to recreate the service after its process is killed.
    return START_NOT_STICKY;
  }

  public static boolean isConnected() {
    return connected;
  }

  /* (non-Javadoc)
   * @see android.app.Service#onDestroy()
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    connected = false;
    Log.i(TAG, "OwtRemoteService kill process");
    // Ends the whole process, not just this service, so the static flag resets with it.
    System.exit(0);
  }
}
