/*
 * Routes Requests to service classes keyed by action domain. Each request is posted, optionally
 * delayed, to a background handler thread. That thread looks up the domain, creates the service on
 * first use, and hands handleRequest to a shared executor. Both stages are wrapped in
 * SafeRunnable. One dispatcher per process is created lazily.
 */
package test.tinyapp.alipay.com.testlib.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.os.SystemClock;

import com.alipay.mobile.nebula.util.H5Utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import test.tinyapp.alipay.com.testlib.util.SafeRunnable;

public class GeneralTestServiceDispatcher {

    /**
     * Pairs a service class with its lazily created instance; the instance is only assigned on the
     * dispatcher thread.
     */
    static class ServiceInfo {
        GeneralTestService instance;

        Class<GeneralTestService> klass;

        public ServiceInfo(Class<GeneralTestService> klass) {
            this.klass = klass;
        }
    }

    private final Map<String, ServiceInfo> mServiceMap = new ConcurrentHashMap<>();

    private HandlerThread mDispatcherThread = new HandlerThread("GeneralTestServiceDispatcher-dispatcherThread", Process.THREAD_PRIORITY_BACKGROUND);

    private Handler mDispatcherHandler;

    private volatile static GeneralTestServiceDispatcher sServiceDispatcher;

    public static GeneralTestServiceDispatcher getDispatcher() {
        if (sServiceDispatcher == null) {
            synchronized (GeneralTestServiceDispatcher.class) {
                if (sServiceDispatcher == null) {
                    sServiceDispatcher = new GeneralTestServiceDispatcher();
                }
            }
        }
        return sServiceDispatcher;
    }

    /**
     * getLooper needs a started thread, and it waits until that thread's looper exists.
     */
    private GeneralTestServiceDispatcher() {
        mDispatcherThread.start();
        mDispatcherHandler = new Handler(mDispatcherThread.getLooper());
    }

    public void dispatchRequest(final Request request, long delay) {
        // The delay is in milliseconds on the uptime clock. For example, a delay of 500 at uptime
        // 10000 runs the lookup at 10500.
        dispatchRequestAtTime(request, SystemClock.uptimeMillis() + delay);
    }

    public void dispatchRequest(final Request request) {
        dispatchRequest(request, 0);
    }

    private void dispatchRequestAtTime(final Request request, long uptimeMillis) {
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                final ServiceInfo serviceInfo = mServiceMap.get(request.getActionDomain());
                // A request whose domain has no entry is dropped without any response.
                if (serviceInfo != null) {
                    if (serviceInfo.instance == null) {
                        try {
                            // newInstance needs an accessible no-argument constructor. If it
                            // throws, the request is dropped and creation is tried again on the
                            // next request.
                            serviceInfo.instance = serviceInfo.klass.newInstance();
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    final Runnable handleTask = new Runnable() {
                        @Override
                        public void run() {
                            serviceInfo.instance.handleRequest(request);
                        }
                    };
                    // handleRequest runs off the dispatcher thread, so a slow service does not
                    // hold up later lookups.
                    H5Utils.getExecutor("NORMAL").execute(new SafeRunnable(handleTask));
                }
            }
        };
        mDispatcherHandler.postAtTime(new SafeRunnable(task), uptimeMillis);
    }
}
