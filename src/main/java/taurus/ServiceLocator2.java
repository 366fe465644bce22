/*
 * The app's service locator and message bus. Activators register the implementation of each
 * service interface under its class, and callers look it up by that class. Listeners subscribe to
 * a Message2 class and receive every message of that class that is posted, on the thread that the
 * message's getThreadMode asks for.
 */
package taurus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ServiceLocator2 {

    private static final Map<Class<?>, Object> services = new ConcurrentHashMap<>();
    private static final Map<Class<?>, List<MessageListener2>> listeners = new ConcurrentHashMap<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final ExecutorService background = Executors.newCachedThreadPool();
    private static volatile Context application;

    public static void setApplication(Context context) {
        application = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getApplication() {
        return application;
    }

    /** Returns the implementation registered for the class, or null when none is registered. */
    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        return clazz == null ? null : (T) services.get(clazz);
    }

    public static <T> T get(Class<T> clazz) {
        return getService(clazz);
    }

    public static <T> T getImplementation(Class<T> clazz) {
        return getService(clazz);
    }

    public static <T> T locate(Class<T> clazz) {
        return getService(clazz);
    }

    public static <T> T a(Class<T> clazz) {
        return getService(clazz);
    }

    /**
     * Registers a service implementation under its class. When the class is a Message2 class and
     * the object a MessageListener2, the listener is subscribed to that message class instead.
     */
    public static void register(Class<?> clazz, Object service) {
        if (clazz == null || service == null) {
            return;
        }
        if (service instanceof MessageListener2 && Message2.class.isAssignableFrom(clazz)) {
            subscribe((Class) clazz, (MessageListener2) service);
            return;
        }
        services.put(clazz, service);
    }

    public static <E extends Message2> void register(Class<E> clazz, MessageListener2<E> listener) {
        subscribe(clazz, listener);
    }

    /** A message registered on its own is posted to the listeners of its class. */
    public static void register(Message2 message) {
        post(message);
    }

    public static void registerService(Class<?> clazz, Object service) {
        register(clazz, service);
    }

    public static <E extends Message2> void registerService(Class<E> clazz, MessageListener2<E> listener) {
        subscribe(clazz, listener);
    }

    public static void unregister(Class<?> clazz) {
        if (clazz != null) {
            services.remove(clazz);
        }
    }

    public static void unregister(Class<?> clazz, Object listener) {
        if (listener instanceof MessageListener2 && clazz != null && Message2.class.isAssignableFrom(clazz)) {
            unsubscribe((Class) clazz, (MessageListener2) listener);
        } else if (clazz != null && listener != null) {
            services.remove(clazz, listener);
        }
    }

    public static void unregisterService(Class<?> clazz) {
        unregister(clazz);
    }

    public static <E extends Message2> void subscribe(Class<E> clazz, MessageListener2<E> listener) {
        if (clazz == null || listener == null) {
            return;
        }
        List<MessageListener2> list = listeners.get(clazz);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            List<MessageListener2> old = ((ConcurrentHashMap<Class<?>, List<MessageListener2>>) listeners).putIfAbsent(clazz, list);
            if (old != null) {
                list = old;
            }
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public static <E extends Message2> void addMessageListener(Class<E> clazz, MessageListener2<E> listener) {
        subscribe(clazz, listener);
    }

    public static <E extends Message2> void registerListener(Class<E> clazz, MessageListener2<E> listener) {
        subscribe(clazz, listener);
    }

    public static <E extends Message2> void unsubscribe(Class<E> clazz, MessageListener2<E> listener) {
        if (clazz == null || listener == null) {
            return;
        }
        List<MessageListener2> list = listeners.get(clazz);
        if (list != null) {
            list.remove(listener);
        }
    }

    public static <E extends Message2> void unregisterListener(Class<E> clazz, MessageListener2<E> listener) {
        unsubscribe(clazz, listener);
    }

    /** Delivers the message to every listener subscribed to its class or one of its supertypes. */
    @SuppressWarnings("unchecked")
    public static void post(final Message2 message) {
        if (message == null) {
            return;
        }
        for (Map.Entry<Class<?>, List<MessageListener2>> entry : listeners.entrySet()) {
            if (!entry.getKey().isInstance(message)) {
                continue;
            }
            for (final MessageListener2 listener : entry.getValue()) {
                Runnable delivery = new Runnable() {
                    @Override
                    public void run() {
                        listener.onMessage(message);
                    }
                };
                int mode = message.getThreadMode();
                if (mode == 1 && Looper.myLooper() != Looper.getMainLooper()) {
                    mainHandler.post(delivery);
                } else if (mode == 2) {
                    background.execute(delivery);
                } else {
                    delivery.run();
                }
            }
        }
    }

    public static void postMessage(Message2 message) {
        post(message);
    }

    public static void postEvent(Message2 message) {
        post(message);
    }

    public static void sendMessage(Message2 message) {
        post(message);
    }

    /**
     * Configuration and logging that the device SDKs ask of the host app. The app registers its
     * own under CommonAdapter.class; without one, lookups answer the caller's default and log
     * lines go to the Android log.
     */
    public interface CommonAdapter {
        String getConfigString(String group, String key, String defaultValue);

        boolean getConfigBoolean(String group, String key, boolean defaultValue);

        void writeLog(String module, String tag, String msg);
    }

    private static final ServiceLocator2 INSTANCE = new ServiceLocator2();

    private static final CommonAdapter DEFAULT_ADAPTER = new CommonAdapter() {
        @Override
        public String getConfigString(String group, String key, String defaultValue) {
            return defaultValue;
        }

        @Override
        public boolean getConfigBoolean(String group, String key, boolean defaultValue) {
            return defaultValue;
        }

        @Override
        public void writeLog(String module, String tag, String msg) {
            android.util.Log.i(module + "/" + tag, String.valueOf(msg));
        }
    };

    public static ServiceLocator2 getInstance() {
        return INSTANCE;
    }

    public CommonAdapter getCommonAdapter() {
        CommonAdapter adapter = getService(CommonAdapter.class);
        return adapter != null ? adapter : DEFAULT_ADAPTER;
    }
}
