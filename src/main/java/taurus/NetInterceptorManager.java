/*
 * Fans request outcomes and incoming pushes out to the registered NetInterceptor instances. In
 * debug and gray modes, the constructor adds a default interceptor and subscribes
 * LwpRequestReceiver to all topics. It also hooks BaseRpcCallback so RPC results reach
 * notifySuccess and notifyError. In other modes only direct calls to the notify methods feed it.
 * Each notification starts one task per interceptor on the thread ActivityUtils returns, so the
 * notify methods do not call interceptors inline.
 */
package taurus;

import com.alibaba.doraemon.Doraemon;
import com.selrovel.idl.service.ResultError;
import com.selrovel.protocol.core.Request;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Event dispatcher manager
 */
public class NetInterceptorManager {

    private static final String TAG = "NetInterceptorManager";
    /**
     * Copy-on-write: each notify loop iterates a snapshot, so adding or removing interceptors
     * during a notification does not disturb it.
     */
    private final CopyOnWriteArrayList<NetInterceptor> interceptors = new CopyOnWriteArrayList<>();
    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile NetInterceptorManager instance = null;

    private NetInterceptorManager() {
        // The running mode is checked once, when the singleton is first created.
        if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode() || Doraemon.MODE_GRAY == Doraemon.getRunningMode()) {
            addInterceptor(DefaultInterceptorFactory.create());
            LwpRequestReceiver.INSTANCE.subscribe();
            BaseRpcCallback.setInterceptor(new BaseRpcCallback.RequestInterceptor() {
                @Override
                public void onError(Request.Builder builder, Object[] args, ResultError error, Throwable cause) {
                    notifyError(builder, args, error, cause);
                }

                @Override
                public void onSuccess(Request.Builder builder, Object[] args, Object result) {
                    notifySuccess(builder, args, result);
                }
            });
        }
    }

    public static NetInterceptorManager getInstance() {
        if (instance == null) {
            synchronized (NetInterceptorManager.class) {
                if (instance == null) {
                    instance = new NetInterceptorManager();
                }
            }
        }
        return instance;
    }

    /**
     * 请求[成功]事件
     */
    public void notifySuccess(final Request.Builder builder, final Object[] args,
                              final Object result) {
        // Null entries are skipped; each remaining interceptor is handed to a separate Runnable.
        for (final NetInterceptor interceptor : interceptors) {
            if (null == interceptor) {
                continue;
            }
            ActivityUtils.getThread(TAG).start(new Runnable() {
                @Override
                public void run() {
                    interceptor.onSuccess(builder, args, result);
                }
            });
        }
    }

    /**
     * 请求[失败]事件
     */
    public void notifyError(final Request.Builder builder, final Object[] args,
                            final ResultError error, final Throwable cause) {
        for (final NetInterceptor interceptor : interceptors) {

            if (null == interceptor) {
                continue;
            }
            ActivityUtils.getThread(TAG).start(new Runnable() {
                @Override
                public void run() {
                    interceptor.onError(builder, args, error, cause);
                }
            });
        }
    }

    /**
     * 有请求事件
     */
    public void notifyEvent(final String topic, final Object payload) {
        for (final NetInterceptor interceptor : interceptors) {
            if (null == interceptor) {
                continue;
            }
            ActivityUtils.getThread(TAG).start(new Runnable() {
                @Override
                public void run() {
                    interceptor.onEvent(topic, payload);
                }
            });
        }
    }

    /**
     * Adds event监听者
     */
    public void addInterceptor(NetInterceptor interceptor) {
        // An interceptor already present, by equals, is not added again, so registering twice does
        // not double its notifications.
        if (!interceptors.contains(interceptor)) {
            interceptors.add(interceptor);
        }
    }

    /**
     * 移除事件监听者
     */
    public void removeInterceptor(NetInterceptor interceptor) {
        interceptors.remove(interceptor);
    }

    /**
     * 获得事件监听者
     */
    public NetInterceptor getInterceptor(int index) {
        // Throws IndexOutOfBoundsException when index is outside 0 to getInterceptorCount() minus
        // one.
        return interceptors.get(index);
    }

    /**
     * 是否包含事件监听者
     */
    public boolean hasInterceptor(NetInterceptor interceptor) {
        return interceptors.contains(interceptor);
    }

    /**
     * 事件监听者个数
     *
     * @return 个数
     */
    public int getInterceptorCount() {
        return interceptors.size();
    }
}
