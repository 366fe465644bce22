/*
 * Inflates views ahead of time on one shared background thread and hands them out from
 * ViewFactoryPool instances keyed by pool capacity. schedulePreCreate registers a pool and posts a
 * message whose what is that key. The handler, running on the worker looper, then asks the pool to
 * prefill with a cloned LayoutInflater. getView takes an object from the pool and, for an enabled
 * pool with a non-negative timeout, schedules another refill after that delay. Before any prefill,
 * the worker thread is made to report the main looper through reflection; if that fails, no
 * prefill ever runs.
 */
package com.alibaba.android.moziapp.ui.utils;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;

import com.alibaba.android.mozisdk.utils.DDLog;

import java.lang.reflect.Field;

import taurus.ViewFactoryPool;

public class ViewPreCreateFactory {

    private Context context;

    private Handler handler;

    private LayoutInflater inflater;

    /**
     * inflaterLock guards the one-time creation of handler and inflater; viewsLock guards
     * preCreatedViews, which caller threads write and the worker thread reads.
     */
    private Object inflaterLock = new Object();

    private Object viewsLock = new Object();

    private SparseArray<ViewFactoryPool> preCreatedViews = new SparseArray<>();

    private static final String TAG = "ViewFactory";

    private boolean initialized = false;

    private boolean enabled = true;

    /**
     * Static so all instances share one worker thread. The looper-change flags are static too,
     * because the changed thread-local value belongs to that single thread.
     */
    private static volatile HandlerThread handlerThread;

    private static Looper looper;

    private static boolean looperChangeAttempted = false;

    private static boolean looperChanged = false;

    public ViewPreCreateFactory(Context context) {
        this.context = context;
    }

    /**
     * Makes the calling thread report the main looper via reflection on Looper's thread local.
     */
    private static boolean changeMainLooper() {
        try {
            Field field = Looper.class.getDeclaredField("sThreadLocal");
            if (field == null) {
                DDLog.log(TAG, "reflect sThreadLocal field == null");
            }
            else {
                field.setAccessible(true);
                // sThreadLocal is static, hence get(null); setting it affects only the calling
                // thread, and it is only called from handleMessage, so that thread is the worker.
                Object tmp = field.get(null);
                if (tmp instanceof ThreadLocal) {
                    ThreadLocal tmpLocal = (ThreadLocal) tmp;
                    tmpLocal.set(Looper.getMainLooper());
                    return true;
                }
                else {
                    DDLog.log(TAG, "reflect sThreadLocal == null");
                }
            }
        }
        catch (Throwable e) {
            DDLog.log(TAG, e);
        }

        return false;
    }

    public void schedulePreCreate(ViewFactoryPool viewFactoryPool) {
        if (!ensureWorkerThread()) {
            return;
        }

        initHandler();

        synchronized (viewsLock) {
            // The key is the pool's capacity, so pools with equal capacity share one slot and the
            // later one is found by lookups.
            preCreatedViews.append(viewFactoryPool.getCapacity(), viewFactoryPool);
        }

        // The message's what carries the key, so handleMessage can find the pool.
        handler.sendEmptyMessageDelayed(viewFactoryPool.getCapacity(), 0);
    }

    public void prepare() {
        initHandler();
    }

    private void initHandler() {
        if (!ensureWorkerThread()) {
            return;
        }

        // An unlocked fast check followed by a recheck under the lock ensures only one handler and
        // inflater are ever created per instance.
        if (handler != null) {
            return;
        }

        synchronized (inflaterLock) {
            if (handler != null) {
                return;
            }

            // A cloned inflater that only the worker thread uses for prefilling.
            inflater = LayoutInflater.from(context).cloneInContext(context);

            handler = new Handler(looper) {
                @Override
                public void handleMessage(Message msg) {
                    if (!ensureWorkerThread()) {
                        return;
                    }

                    // The reflection runs once, on the first message, and its result is cached; if
                    // it failed, every later message returns without prefilling.
                    if (!looperChangeAttempted) {
                        looperChangeAttempted = true;
                        looperChanged = changeMainLooper();
                        Log.i(TAG, "changeLooperSuccess:" + looperChanged);
                    }

                    if (!looperChanged) {
                        Log.i(TAG, "changeLooper fail, not work!");
                        return;
                    }

                    ViewFactoryPool pool = getPreCreated(msg.what);
                    if (pool != null) {
                        pool.prefill(inflater, context);
                    }
                }
            };
        }
    }

    private ViewFactoryPool getPreCreated(int what) {
        synchronized (viewsLock) {
            return preCreatedViews.get(what);
        }
    }

    public Object getView(int id) {
        if (!ensureWorkerThread()) {
            return null;
        }

        ViewFactoryPool pool = getPreCreated(id);
        Object view = null;
        if (pool != null) {
            view = pool.acquire();
            int timeout = pool.getTimeout();
            // A negative timeout or a disabled pool means taking a view schedules no refill. The
            // refill message uses the capacity, the key under which schedulePreCreate registered
            // the pool.
            if (timeout >= 0 && pool.isEnabled()) {
                initHandler();
                handler.sendEmptyMessageDelayed(pool.getCapacity(), timeout);
            }
        }

        DDLog.log(TAG, "getView:" + id + " isNull:" + (view == null));

        return view;
    }

    public void scheduleDelayed(int id, int delay) {
        if (!ensureWorkerThread()) {
            return;
        }

        // A negative delay is treated as an immediate post.
        if (delay < 0) {
            delay = 0;
        }

        initHandler();
        handler.sendEmptyMessageDelayed(id, delay);
    }

    public void cancelView(int id) {
        if (!ensureWorkerThread()) {
            return;
        }

        ViewFactoryPool pool = getPreCreated(id);
        if (pool != null) {
            // Clears the pool and disables it, so later getView calls no longer schedule refills
            // for this id.
            pool.clear();
            pool.setEnabled(false);
        }
    }

    public void setViewEnabled(int id, boolean enabled) {
        if (!ensureWorkerThread()) {
            return;
        }

        ViewFactoryPool pool = getPreCreated(id);
        if (pool != null) {
            pool.setEnabled(enabled);
        }
    }

    /**
     * Lazily starts the shared worker thread; returns whether pre-creation is enabled.
     */
    private boolean ensureWorkerThread() {
        // enabled is set on the first call and is never set to false in this class. The worker
        // thread is created once per process, using double-checked locking on the class.
        if (!initialized) {
            enabled = true;
            initialized = true;
        }

        if (enabled && handlerThread == null) {
            synchronized(ViewPreCreateFactory.class) {
                if (handlerThread == null) {
                    HandlerThread thread = new HandlerThread(TAG);
                    thread.start();
                    looper = thread.getLooper();
                    handlerThread = thread;
                }
            }
        }

        return enabled;
    }
}
