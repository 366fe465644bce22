/*
 * Supplies WebRTC with the activity that hosts the window and with that window's display rotation,
 * and pushes rotation changes to registered listeners. The activity comes from the ActivityHolder2
 * in ServiceLocator, or failing that from the lifecycle monitor's foreground top activity. While
 * at least one listener is registered, a repeating task reads the rotation every second and
 * notifies all listeners when it differs from the last value seen.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.webrtc.mozi.WindowRotationContextHelper.IContextProvider;
import org.webrtc.mozi.WindowRotationContextHelper.WindowContext;
import org.webrtc.mozi.WindowRotationContextHelper.WindowRotationListener;

public class WindowRotationProvider implements IContextProvider, WindowContext {
    private static final long ROTATION_POLL_INTERVAL_MS = 1000;
    private LifecycleMonitor lifecycleMonitor;
    /**
     * The last rotation the poll task saw. It starts at 0, so a first poll reading 0 sends
     * nothing, while a first poll reading 1 notifies every listener.
     */
    private int lastRotation;
    /**
     * Copy-on-write, so the poll loop iterates a snapshot and is unaffected by concurrent adds or
     * removes.
     */
    private List<WindowRotationListener> rotationListeners;
    private ScheduledFuture rotationPollTask;

    public WindowRotationProvider() {
        this.rotationListeners = new CopyOnWriteArrayList();
    }

    @Override
    public Context getWindowHostActivityContext() {
        Activity activity = getRegistryTopActivity();
        if (activity != null) {
            return activity;
        }
        return getLifecycleTopActivity();
    }

    private Activity getLifecycleTopActivity() {
        // The lifecycle monitor is looked up once and cached. A null lookup is retried on the next
        // call.
        if (this.lifecycleMonitor == null) {
            this.lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        }
        if (this.lifecycleMonitor != null) {
            return this.lifecycleMonitor.getForegroundTopActivity();
        }
        return null;
    }

    private Activity getRegistryTopActivity() {
        ActivityHolder2 holder = ServiceLocator.get(ActivityHolder2.class);
        return holder != null ? holder.getActivity() : null;
    }

    @Override
    public void addWindowRotationLister(WindowRotationListener l) {
        // Duplicate listeners are ignored. Polling starts only when the list goes from empty to
        // non-empty. The new listener gets the current rotation at once, but that value does not
        // update lastRotation, so the next poll may report it again.
        if (l != null && !this.rotationListeners.contains(l)) {
            if (this.rotationListeners.isEmpty()) {
                startRotationPolling();
            }
            this.rotationListeners.add(l);
            l.onWindowRotation(getWindowRotation());
        }
    }

    @Override
    public void removeWindowRotationListener(WindowRotationListener l) {
        if (l != null && this.rotationListeners.contains(l)) {
            this.rotationListeners.remove(l);
            // Polling stops once the last listener is removed.
            if (this.rotationListeners.isEmpty()) {
                stopRotationPolling();
            }
        }
    }

    private void startRotationPolling() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                int current = WindowRotationProvider.this.getWindowRotation();
                if (current != WindowRotationProvider.this.lastRotation) {
                    WindowRotationProvider.this.lastRotation = current;
                    for (WindowRotationListener listener : WindowRotationProvider.this.rotationListeners) {
                        listener.onWindowRotation(current);
                    }
                }
            }
        };
        this.rotationPollTask = ThreadDispatcher.scheduleRepeating(task, 1000, 1000, TimeUnit.MILLISECONDS);
    }

    private void stopRotationPolling() {
        if (this.rotationPollTask != null) {
            this.rotationPollTask.cancel(false);
            this.rotationPollTask = null;
        }
    }

    @Override
    public int getWindowRotation() {
        // -1 means there is no host activity or no window manager. Otherwise Display.getRotation
        // gives a value from 0 to 3.
        int rotation = -1;
        Context context = getWindowHostActivityContext();
        if (context == null) {
            return -1;
        }
        WindowManager manager = (WindowManager) context.getSystemService("window");
        if (manager != null) {
            rotation = manager.getDefaultDisplay().getRotation();
        }
        return rotation;
    }

    @Override
    public void destroy() {
        this.rotationListeners.clear();
        stopRotationPolling();
    }
}
