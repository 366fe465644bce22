/*
 * Creates at most one remote conference client by binding to OwtRemoteService and wrapping the
 * returned binder in an OwtClientRemoteProxy. connect first rejects the call if a live proxy
 * exists, a bind is in flight, or an earlier bind was slower than this call's timeout. It then
 * checks the optional warm-up process, and races a scheduled timeout against onServiceConnected
 * through one shared AtomicBoolean, so the callback is answered exactly once. pendingConnection
 * marks the in-flight bind and remoteProxy the live client; the proxy's release listener unbinds
 * and clears remoteProxy. Bind and init durations are reported as launch statistics.
 */
package taurus;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.SystemClock;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.webrtc.mozi.WindowRotationContextHelper;

import owt.base.ActionCallback;
import owt.base.ActionCallbackUtil;
import owt.base.OWT;
import owt.base.OwtError;
import owt.base.ipc.Configuration;
import owt.base.log.OwtLog;
import owt.base.thread.ThreadHelper;
import owt.base.utils.StatisticUtils;
import owt.conference.ipc.remote.OwtRemoteProcessWarmUp;
import owt.conference.ipc.remote.OwtRemoteService;

public class RemoteClientFactory {
    private static final String TAG = "OwtClientRemoteFactory";

    /**
     * Error codes carried in the OwtError passed to connect's callback; each code identifies the
     * single guard or failure path that produced it.
     */
    public static final int ALREADY_EXISTING_ERROR = 1;

    public static final int CONNECTING_ERROR = 2;

    public static final int BIND_SERVICE_TIMEOUT_ERROR = 3;

    public static final int SERVICE_TIMEOUT_ERROR = 4;

    public static final int BIND_SERVICE_FAILED_ERROR = 5;

    public static final int INIT_REMOTE_CLIENT_FAILED_ERROR = 6;
    public static final int SERVICE_NOT_START_ERROR = 7;
    /**
     * Set only after a proxy reports isConnected2; while non-null every connect fails with
     * ALREADY_EXISTING_ERROR. The release listener clears it only if it still refers to the
     * released proxy.
     */
    private OwtClientRemoteProxy remoteProxy;
    /**
     * Volatile because the timeout task clears it on the scheduler thread while ServiceConnection
     * callbacks run on the main thread. Only the connection stored here may create a proxy.
     */
    private volatile ServiceConnection pendingConnection;
    private OwtRemoteProcessWarmUp warmUpProcess;
    /**
     * Milliseconds taken by the most recent onServiceConnected, late ones included. It is never
     * reset here, so one slow bind blocks every later connect whose maxTimeout is smaller.
     */
    private long lastBindCost;

    /**
     * The holder class is initialised on first access, so the single instance is created lazily by
     * the class loader.
     */
    public static RemoteClientFactory getInstance() {
        return SingletonHolder.INSTANCE;
    }

    static final class SingletonHolder {
        private static final RemoteClientFactory INSTANCE = new RemoteClientFactory();
    }

    private RemoteClientFactory() {

    }
    /**
     * Only the first context is kept; later calls are ignored once a warm-up helper exists.
     */
    public void initWarmUp(Context context){
        if(warmUpProcess == null){
            warmUpProcess = new OwtRemoteProcessWarmUp(context);
        }
    }
    /**
     * Does nothing until initWarmUp has been called.
     */
    public void  startWarmUp(){
        if(warmUpProcess != null) {
            warmUpProcess.onForeground();
        }
    }
    public void  stopWarmUp(){
        if(warmUpProcess != null) {
            warmUpProcess.onBackground();
        }
    }

    /**
     * maxTimeout is in milliseconds and serves both as the timer delay and as the limit compared
     * with lastBindCost. The callback receives the connected proxy as an ExtendedClient or a
     * single OwtError.
     */
    public void connect(final Context context, final ConnectOptions connectOptions, int maxTimeout, final ActionCallback<ExtendedClient> callback, final WindowRotationContextHelper.WindowContext windowContext) {
        if (remoteProxy != null) {
            ActionCallbackUtil.onFail(callback, new OwtError(ALREADY_EXISTING_ERROR, "existing another OwtClientRemoteProxy instance"));
            return;
        }

        if (pendingConnection != null) {
            ActionCallbackUtil.onFail(callback, new OwtError(CONNECTING_ERROR, "creating another OwtClientRemoteProxy instance"));
            return;
        }

        // Example: the last bind took 6000 ms and this call passes 5000, so the call fails at once
        // without binding.
        if (lastBindCost > maxTimeout) {
            ActionCallbackUtil.onFail(callback, new OwtError(SERVICE_TIMEOUT_ERROR, "bind OwtRemoteService timeout happened before"));
            return;
        }

        // With no warm-up helper this block is skipped. If the service is warmed up, that fact is
        // recorded for the statistics. If it is not warmed up but warm-up is required, the call
        // fails. Otherwise binding goes ahead and BIND_AUTO_CREATE starts the service.
        boolean warmDone = false;
        if(warmUpProcess != null){
            warmUpProcess.recordWarmUpHistory();
            if(warmUpProcess.isConnected()){
                OwtLog.i(TAG, "OwtRemoteService has been warmed up");
                warmDone = true;
            }else{
                if(warmUpProcess.isWarmUpRequired()){
                    ActionCallbackUtil.onFail(callback, new OwtError(SERVICE_NOT_START_ERROR, "OwtRemoteService is not warmed up"));
                    return;
                }else{
                    OwtLog.i(TAG, "OwtRemoteService is not warmed up at background, try start service");
                }
            }
        }

        // Shared by the timer, onServiceConnected and the bind-failure path; whichever sets it
        // first is the only one that answers the callback.
        final AtomicBoolean done = new AtomicBoolean(false);
        // The task is never cancelled; after a successful connect its compareAndSet fails and it
        // does nothing. If it wins, it clears pendingConnection, so a later onServiceConnected
        // finds done already set and unbinds.
        ThreadHelper.getScheduler().schedule(new Runnable() {
            @Override
            public void run() {
                if (done.compareAndSet(false, true)) {
                    pendingConnection = null;
                    ActionCallbackUtil.onFail(callback, new OwtError(BIND_SERVICE_TIMEOUT_ERROR, "bind OwtRemoteService timeout"));
                }
            }
        }, maxTimeout, TimeUnit.MILLISECONDS);

        // The same configuration goes to the service through the intent extra and to the proxy, so
        // both sides share the debug flag.
        final Configuration configuration = new Configuration();
        configuration.debug = OWT.getInstance().isDebug();

        // elapsedRealtime is monotonic, so bindCost is not affected by changes to the wall clock.
        final long bindTimestamp = SystemClock.elapsedRealtime();
        final boolean hasWarmUp = warmDone;
        ServiceConnection connection = new ServiceConnection() {
            // The system may call onServiceConnected again after the service process restarts;
            // only the first call may create a proxy.
            private boolean connectedOnce = false;
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                //has been onServiceConnected before
                if(connectedOnce){
                    OwtLog.i(TAG, "onServiceConnected from OwtRemoteService but it's not the first connection. Connection = "
                            + System.identityHashCode(this));
                    return;
                }
                connectedOnce = true;

                long bindCost = SystemClock.elapsedRealtime() - bindTimestamp;
                lastBindCost = bindCost;
                // Losing the race means the timer has already failed the callback. The binding is
                // released here, and stats are reported with an init cost of 0.
                if (!done.compareAndSet(false, true)) {
                    // timeout happened
                    OwtLog.i(TAG, "onServiceConnected from OwtRemoteService but it's timeout, cost = " + bindCost +
                            ", unbindService now. Connection = " + System.identityHashCode(this));
                    reportLaunchStats(bindCost, 0, hasWarmUp);
                    context.unbindService(this);
                    return;
                }

                // Guards against a connection that is no longer the pending one; it is unbound
                // rather than turned into a second proxy.
                if (this != pendingConnection) {
                    OwtLog.i(TAG, "onServiceConnected from OwtRemoteService but it's dropped, unbindService now. Connection = "
                            + System.identityHashCode(this));
                    reportLaunchStats(bindCost, 0, hasWarmUp);
                    context.unbindService(this);
                    return;
                }

                OwtLog.i(TAG, "onServiceConnected from OwtRemoteService, cost = " + bindCost + ", create OwtClientRemoteProxy. Connection = " +
                        System.identityHashCode(this));

                // Cleared before the proxy is built; from here the outcome depends only on
                // isConnected2.
                pendingConnection = null;
                final ServiceConnection self = this;
                // On release this connection is unbound, and any exception is logged rather than
                // rethrown. remoteProxy is cleared only if it still holds this proxy, so a newer
                // client is not dropped.
                final OwtClientRemoteProxy proxy = new OwtClientRemoteProxy(context, connectOptions, configuration, this, service, new OwtClientRemoteProxy.ReleaseListener() {
                    @Override
                    public void onRelease(OwtClientRemoteProxy proxy, String message) {
                        OwtLog.i(TAG, "unbind OwtRemoteService on OwtClientRemoteProxy released, message =  " + message + ". Connection = " +
                                System.identityHashCode(self));
                        try {
                            context.unbindService(self);
                        } catch (Throwable t) {
                            OwtLog.logThrowable(TAG, t);
                            OwtLog.e(TAG, "unbind OwtRemoteService failed " + t.getMessage());
                        }
                        if (remoteProxy == proxy) {
                            remoteProxy = null;
                        }
                    }
                }, windowContext);
                // Init cost is the time spent building the proxy. Example: bind started at 1000
                // and connected at 1300, so bindCost is 300; the proxy is ready at 1350, giving
                // 1350 - 300 - 1000 = 50.
                reportLaunchStats(bindCost, SystemClock.elapsedRealtime() - bindCost - bindTimestamp, hasWarmUp);
                // If initialisation failed, remoteProxy stays null and the callback gets
                // INIT_REMOTE_CLIENT_FAILED_ERROR.
                if (proxy.isConnected2()) {
                    remoteProxy = proxy;
                    ActionCallbackUtil.onSuccess(callback, proxy);
                } else {
                    ActionCallbackUtil.onFail(callback, new OwtError(INIT_REMOTE_CLIENT_FAILED_ERROR, "init remote client failed"));
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                OwtLog.i(TAG, "onServiceDisconnected from OwtRemoteService. Connection = " + System.identityHashCode(this));
                // Forwarded only to the proxy that owns this connection; disconnects on stale
                // connections are just logged.
                if (remoteProxy != null && remoteProxy.getServiceConnection() == this) {
                    remoteProxy.onServiceDisconnected();
                }
            }
        };
        OwtLog.i(TAG, "bind OwtRemoteService start");
        Intent intent = new Intent(context, OwtRemoteService.class);
        intent.putExtra("configuration", configuration);

        // Stored before bindService so the identity check in onServiceConnected matches this
        // connection.
        pendingConnection = connection;
        // BIND_IMPORTANT raises the service's priority, and BIND_AUTO_CREATE creates the service
        // if it is not running.
        if (!context.bindService(intent, connection, Context.BIND_IMPORTANT| Context.BIND_AUTO_CREATE)) {
            OwtLog.w(TAG, "bind OwtRemoteService failed");
            context.unbindService(connection);
            pendingConnection = null;
            // The failure is reported only if the timer has not already answered the callback.
            if (done.compareAndSet(false, true)) {
                ActionCallbackUtil.onFail(callback, new OwtError(BIND_SERVICE_FAILED_ERROR, "bind OwtRemoteService return false"));
            }
        }
    }

    /**
     * Dimensions: warm_up is "1" or "0"; foreground is "1" or "0" from the lifecycle monitor, or
     * "-1" when no LIFECYCLE artifact is available.
     */
    private void reportLaunchStats(long bindCost, long initCost, boolean hasWarmUp){
        MeasureValueSet measures = MeasureValueSet.create();

        measures.setValue("bind_cost", bindCost);
        measures.setValue("init_cost", initCost);

        DimensionValueSet dimensions = DimensionValueSet.create();
        dimensions.setValue("warm_up", hasWarmUp? "1":"0");
        LifecycleMonitor lm = (LifecycleMonitor)Doraemon.getArtifact("LIFECYCLE");
        if(lm != null){
            dimensions.setValue("foreground", lm.isBackground()? "0" : "1");
        }else{
            dimensions.setValue("foreground", "-1");
        }
        StatisticUtils.commit("mozi_conf", "launch_mcs_process", dimensions, measures);
    }

}
