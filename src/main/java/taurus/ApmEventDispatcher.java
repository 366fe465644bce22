/*
 * Fans APM events out to a list of listeners. Every list change and every dispatch runs as a task
 * posted through MainThreadPoster, never directly on the caller's thread. register and unregister
 * take Object and cast to IApmEventListener, so another type throws ClassCastException at the
 * call.
 */
package taurus;

import com.taobao.application.common.IApmEventListener;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 分发Apm事件，监听列表只在投递的线程中修改和遍历
 * */
public class ApmEventDispatcher
        implements IApmEventListener, ListenerGroup
{
    /**
     * Plain ArrayList with no locking; only the posted tasks touch it.
     */
    private final ArrayList<IApmEventListener> listeners = new ArrayList();

    @Override
    public void unregister(final Object t) {
        removeListener((IApmEventListener) t);
    }

    @Override
    public void register(final Object t) {
        addListener((IApmEventListener) t);
    }

    @Override
    public void onEvent(final int event) {
        // The event value is captured by the task, so listeners are called later, after onEvent
        // has returned.
        post(new Runnable() {
            @Override
            public void run() {
                Iterator it = listeners.iterator();
                IApmEventListener listener;
                while (it.hasNext()) {
                    listener = (IApmEventListener)it.next();
                    listener.onEvent(event);
                }
            }
        });
    }

    public void addListener(final IApmEventListener listener) {
        // Null is rejected at once, on the calling thread, not inside the posted task.
        if (listener == null) {
            throw new IllegalArgumentException();
        }
        post(new Runnable()
        {
            @Override
            public void run()
            {
                // The contains check keeps one entry per listener, so registering twice still
                // needs only one remove to take it out.
                if (!ApmEventDispatcher.this.listeners.contains(listener)) {
                    ApmEventDispatcher.this.listeners.add(listener);
                }
            }
        });
    }

    public void removeListener(final IApmEventListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException();
        }
        post(new Runnable()
        {
            @Override
            public void run()
            {
                ApmEventDispatcher.this.listeners.remove(listener);
            }
        });
    }

    private void post(Runnable runnable) {
        MainThreadPoster.getInstance().post(runnable);
    }
}
