/*
 * Base class for the lowest-level request runner. Subclasses implement performRequest; execute
 * wraps it with listener hooks, optional grouping by key, and translation into a NetworkResult
 * through the task's NetworkContext. Calls that share a uniqueKey are tracked in pendingCalls
 * while they run, so cancel(uniqueKey) can cancel them together. execute blocks the calling thread
 * for the whole request.
 */
package taurus;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 网络请求的服务类-最底层执行者.
 */
public abstract class RequestDispatcher {
    /**
     * May be null; in that case execute skips both hooks.
     */
    private NetworkListener2 listener;

    /**
     * record all request calls with the same key.
     */
    private Map<String, Set<Cancelable>> pendingCalls = new ConcurrentHashMap<>();

    public RequestDispatcher(ResultHandler resultHandler) {
    }

    /**
     * @param listener 设置请求监听器
     */
    public void setListener(NetworkListener2 listener) {
        this.listener = listener;
    }

    /**
     * the entry-point method to request for network.
     *
     * @param call {@link taurus.Cancelable} interface
     * @param requestTask {@link NetworkTask3} interface
     * @param uniqueKey key used to group and cancel requests
     */
    public NetworkResult execute(Cancelable call, NetworkTask3 requestTask, String uniqueKey) {
        NetworkResult result;
        // onBeforeExecute sees the task before any network work, and onAfterExecute sees it after
        // the result is built; both run on the calling thread.
        if (null != listener) {
            listener.onBeforeExecute(requestTask);
        }
        result = executeWithKey(call, requestTask, uniqueKey);
        if (null != listener) {
            listener.onAfterExecute(requestTask);
        }
        return result;
    }

    /**
     * @param call {@link taurus.Cancelable} interface
     * @param requestTask {@link NetworkTask3} interface
     * @param uniqueKey key used to group and cancel requests
     */
    private NetworkResult executeWithKey(Cancelable call, NetworkTask3 requestTask, String uniqueKey) {
        NetworkResult result;
        // A null key runs the request untracked, so cancel can never reach it.
        if (null != uniqueKey) {
            // One set per key holds every call in flight under that key. The set is synchronized
            // because requests on different threads add and remove calls while cancel iterates
            // over it.
            Set<Cancelable> pendingRequests;
            synchronized (this) {
                pendingRequests = pendingCalls.get(uniqueKey);
                if (pendingRequests == null) {
                    pendingRequests = Collections.synchronizedSet(new HashSet<Cancelable>());
                    pendingCalls.put(uniqueKey, pendingRequests);
                }
            }
            // Registering before doExecute lets cancel(uniqueKey) reach this call while
            // performRequest is still blocking; the call is taken out again once the result is
            // back.
            pendingRequests.add(call);
            result = doExecute(requestTask);
            pendingRequests.remove(call);
        } else {
            result = doExecute(requestTask);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private NetworkResult doExecute(NetworkTask3 requestTask) {
        // There are three outcomes. If performRequest throws, the result comes from onError. If it
        // returns a response, the result comes from onResponse. If it returns null without
        // throwing, the result is null. When onError itself returns null, onResponse is not tried,
        // because response is still null.
        NetworkResult result = null;
        NetworkResponse response = null;

        try {
            response = performRequest(requestTask);
        } catch (Exception e) {
            result = requestTask.getContext().onError(requestTask, e);
        }
        if (result == null && response != null) {
            result = requestTask.getContext().onResponse(response);
        }
        return result;
    }

    /**
     * Subclasses turn a NetworkContext into the task that is later passed to execute.
     */
    public abstract NetworkTask3 createRequest(NetworkContext networkContext);

    /**
     * Performs the actual transport; any Exception it throws becomes an onError result instead of
     * propagating to the caller.
     */
    public abstract NetworkResponse performRequest(NetworkTask3 requestTask) throws Exception;

    /**
     * @param uniqueKey 页面唯一key
     */
    public synchronized void cancel(String uniqueKey) {
        // Cancels every call registered under the key and drops the whole set, so a later request
        // with the same key starts a fresh set. An unknown or already-cancelled key does nothing.
        Set<Cancelable> pendingRequests = pendingCalls.get(uniqueKey);
        if (null != pendingRequests) {
            synchronized (pendingRequests) {
                Iterator<Cancelable> it = pendingRequests.iterator();
                while (it.hasNext()) {
                    Cancelable cancelable = it.next();
                    cancelable.cancel();
                }
            }
            pendingCalls.remove(uniqueKey);
        }
    }
}
