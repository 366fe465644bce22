/*
 * The session's DevicePerformanceSource (ServiceHub registers it): from attach to destroy it samples
 * this process's memory pressure through a MemoryTracker every 30 s on its own HandlerThread, the way
 * DevicePerformanceMonitor does in the remote media process, and tells the listeners on the main
 * thread when the level changes. SpeedModeAfterJoinBehavior and DeviceUtils read the level;
 * SpeedModeGuidePresenter listens for changes. The level is 0 until the first sample.
 */
package taurus;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.service.ServiceEngineRestrict;
import com.alibaba.android.mozisdk.conf.service.lazy.ServiceLoadRestrict;
import com.alibaba.android.mozisdk.utils.DDLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@ServiceEngineRestrict(ServiceEngineRestrict.Scope.ALL)
@ServiceLoadRestrict(ServiceLoadRestrict.LoadScope.PRE)
public class DevicePerformanceEvaluator extends BaseService implements DevicePerformanceSource, Runnable {

    private static final String TAG = "DevicePerformanceEvaluator";
    private static final long INTERVAL_MS = 30 * 1000;

    private final LevelProvider tracker = new MemoryTracker("App Process", 1.5f);
    private final List<PerformanceListener> listeners = new CopyOnWriteArrayList<>();
    private HandlerThread handlerThread;
    private Handler handler;
    private volatile int level;

    @Override
    public void attach(Context context, IConfSession session) {
        super.attach(context, session);
        handlerThread = new HandlerThread("conf_device_performance_evaluator");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        handler.post(this);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (handlerThread != null) {
            handlerThread.quit();
        }
        handlerThread = null;
        handler = null;
        listeners.clear();
    }

    @Override
    public void run() {
        final int newLevel = tracker.getLevel();
        if (newLevel != level) {
            DDLog.d(TAG, "device performance level change: " + newLevel + ", before: " + level);
            level = newLevel;
            ThreadDispatcher.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    for (PerformanceListener listener : listeners) {
                        listener.onLevelChanged(newLevel);
                    }
                }
            });
        }
        Handler h = handler;
        if (h != null) {
            h.postDelayed(this, INTERVAL_MS);
        }
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public void addListener(PerformanceListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(PerformanceListener listener) {
        listeners.remove(listener);
    }
}
