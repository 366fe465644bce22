/*
 * Holds bundle event listeners and delivers each dispatched event to all of them on the main
 * thread. dispatch only posts an EventDispatchTask to a main-looper Handler, so it returns at once
 * on any thread and listeners run later, one event at a time in post order.
 */
package taurus;

import android.os.Handler;
import android.os.Looper;

import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BundleListenerRegistry implements ListenerRegistry {
    private Queue<ListenerRegistry.BundleListener> listeners;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public BundleListenerRegistry() {
        listeners = new ConcurrentLinkedQueue<ListenerRegistry.BundleListener>();
    }

    @Override
    public void addListener(ListenerRegistry.BundleListener listener) {
        // The check uses equals, so one listener is kept only once.
        if (null != listener && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(ListenerRegistry.BundleListener listener) {
        if (null != listener) {
            listeners.remove(listener);
        }
    }

    @Override
    public void dispatchEvent(ListenerRegistry.BundleEvent bundleEvent) {
        // Listeners are read when the task runs, not when it is posted, so one added in between
        // still receives the event.
        mainHandler.post(new EventDispatchTask(bundleEvent));
    }

    @Override
    public int getListenerCount() {
        return listeners.size();
    }

    class EventDispatchTask implements Runnable {
        private ListenerRegistry.BundleEvent event;

        protected EventDispatchTask(ListenerRegistry.BundleEvent event) {
            this.event = event;
        }

        @Override
        public void run() {
            ListenerRegistry.BundleListener listener;
            // The concurrent queue's iterator lets listeners be added or removed during delivery
            // without throwing.
            for(Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
                listener = (ListenerRegistry.BundleListener) iterator.next();
                if (null != listener) {
                    listener.onBundleEvent(event);
                }
            }
        }
    }
}
