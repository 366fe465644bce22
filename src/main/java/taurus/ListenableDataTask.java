/*
 * Bridges a LoadCallback result to a set of DataCallback listeners. A success value is converted
 * on the assigned executor, and a failure is forwarded; both are delivered on the main thread
 * through MainThreadHandler3. Listeners are one-shot: each notification takes the whole set and
 * clears it, so later results reach only listeners added afterwards. Without an executor,
 * onSuccess and onException do nothing.
 */
package taurus;

import java.util.HashSet;
import java.util.Set;

public abstract class ListenableDataTask<RT, ET> extends LoadCallback<RT> {

    private Set<DataCallback<ET>> listeners = null;
    private Object payload = null;
    private Executor2 executor = null;

    public void setExecutor(Executor2 executor) {
        this.executor = executor;
    }

    public void setPayload(Object data) {
        payload = data;
    }

    public Object getPayload() {
        return payload;
    }

    /**
     * The set is created on first use. Null listeners are ignored, and adding the same listener
     * again has no effect.
     */
    public void addListener(DataCallback<ET> listener) {
        if (listeners == null) {
            listeners = new HashSet<>();
        }

        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Nothing happens when no listeners are registered. The taken set is iterated later on the
     * main thread, so listeners added after this call are not included.
     */
    public void notifyDataReceived(final ET data) {
        final Set<DataCallback<ET>> callbacks = takeListeners();
        if (callbacks == null) {
            return;
        }

        MainThreadHandler3.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (DataCallback<ET> callback : callbacks) {
                    if (callback == null) {
                        continue;
                    }

                    callback.onDataReceived(data);
                }
            }
        });
    }

    public void notifyException(final String errorCode, final String exception, final Throwable e) {
        final Set<DataCallback<ET>> callbacks = takeListeners();
        if (callbacks == null) {
            return;
        }

        MainThreadHandler3.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (DataCallback<ET> callback : callbacks) {
                    if (callback == null) {
                        continue;
                    }

                    callback.onException(errorCode, exception);
                }
            }
        });
    }

    private void postToExecutor() {
        if (executor != null) {
            executor.post(this);
        }
    }

    /**
     * Conversion and delivery are scheduled on the executor. super.onSuccess runs right after
     * scheduling, and only when an executor exists.
     */
    @Override
    public void onSuccess(final RT o) {
        if (executor == null) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                ET newData = convert(o);
                notifyDataReceived(newData);
            }
        });

        super.onSuccess(o);
    }

    @Override
    public void onLoadSuccess(RT rt) {
        // do nothing
    }

    @Override
    public void onException(final String errorCode, final String exception, final Throwable e) {
        if (executor == null) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                notifyException(errorCode, exception, e);
            }
        });
    }

    /**
     * Also posts this task to the executor before handing over the set. The field is set to null,
     * so a second call returns null.
     */
    protected Set<DataCallback<ET>> takeListeners() {
        postToExecutor();

        Set<DataCallback<ET>> notifyListeners = listeners;
        listeners = null;
        return notifyListeners;
    }

    protected abstract ET convert(RT t);
}
