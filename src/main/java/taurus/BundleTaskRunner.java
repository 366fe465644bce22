/*
 * Runs install tasks made by a TaskCreator. A request whose task key is already running (or
 * waiting in the queue) only adds its callback to that task; every callback of a task hears its
 * start, progress and end. A queue runner starts a task only after the previous one has ended
 * (Play Core allows one install session at a time). Callbacks reach the thread of the given
 * handler, or the thread the task reports on when it is null.
 */
package taurus;

import android.os.Handler;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BundleTaskRunner {

    private final String tag;
    private final boolean queue;
    private final TaskCreator creator;
    private final Map<String, List<BundleTaskCallback>> callbacksByKey = new HashMap<>();
    private final ArrayDeque<Runnable> waiting = new ArrayDeque<>();
    private boolean running;

    BundleTaskRunner(String tag, boolean queue, TaskCreator creator) {
        this.tag = tag;
        this.queue = queue;
        this.creator = creator;
    }

    public synchronized void submit(BundleTaskRequest request, final Handler callbackHandler, final BundleTaskCallback callback) {
        final Object params = request == null ? null : request.payload;
        final String key = creator.getTaskKey(params);
        BundleTaskCallback target = callbackHandler == null ? callback : new HandlerCallback(callbackHandler, callback);
        List<BundleTaskCallback> callbacks = key == null ? null : callbacksByKey.get(key);
        if (callbacks != null) {
            Logger3.log(tag, "join running task " + key);
            callbacks.add(target);
            return;
        }
        final List<BundleTaskCallback> taskCallbacks = new ArrayList<>();
        taskCallbacks.add(target);
        if (key != null) {
            callbacksByKey.put(key, taskCallbacks);
        }
        Logger3.log(tag, "submit " + creator.getTaskDescription(params));
        Runnable start = new Runnable() {
            @Override
            public void run() {
                creator.createTask(params).start(new Dispatcher(key, taskCallbacks));
            }
        };
        if (queue && running) {
            waiting.add(start);
            return;
        }
        running = true;
        start.run();
    }

    private synchronized List<BundleTaskCallback> snapshot(List<BundleTaskCallback> callbacks) {
        return new ArrayList<>(callbacks);
    }

    /** Ends a task: its key is free again, and a queue runner starts the next waiting task. */
    private void finish(String key) {
        Runnable next;
        synchronized (this) {
            if (key != null) {
                callbacksByKey.remove(key);
            }
            next = queue ? waiting.poll() : null;
            running = next != null || !queue;
        }
        if (next != null) {
            next.run();
        }
    }

    private class Dispatcher implements BundleTaskCallback {
        private final String key;
        private final List<BundleTaskCallback> callbacks;

        Dispatcher(String key, List<BundleTaskCallback> callbacks) {
            this.key = key;
            this.callbacks = callbacks;
        }

        @Override
        public void onStart(String taskName, Object context) {
            for (BundleTaskCallback callback : snapshot(callbacks)) {
                callback.onStart(taskName, context);
            }
        }

        @Override
        public void onProgress(String taskName, Object context, int errCode, long totalSize, long downloadSize) {
            for (BundleTaskCallback callback : snapshot(callbacks)) {
                callback.onProgress(taskName, context, errCode, totalSize, downloadSize);
            }
        }

        @Override
        public void onSuccess(String taskName, Object context) {
            List<BundleTaskCallback> ended = snapshot(callbacks);
            finish(key);
            for (BundleTaskCallback callback : ended) {
                callback.onSuccess(taskName, context);
            }
        }

        @Override
        public void onFailure(String taskName, Object context, String errCode, String msg) {
            List<BundleTaskCallback> ended = snapshot(callbacks);
            finish(key);
            for (BundleTaskCallback callback : ended) {
                callback.onFailure(taskName, context, errCode, msg);
            }
        }
    }

    private static class HandlerCallback implements BundleTaskCallback {
        private final Handler handler;
        private final BundleTaskCallback callback;

        HandlerCallback(Handler handler, BundleTaskCallback callback) {
            this.handler = handler;
            this.callback = callback;
        }

        @Override
        public void onStart(final String taskName, final Object context) {
            handler.post(() -> callback.onStart(taskName, context));
        }

        @Override
        public void onProgress(final String taskName, final Object context, final int errCode, final long totalSize, final long downloadSize) {
            handler.post(() -> callback.onProgress(taskName, context, errCode, totalSize, downloadSize));
        }

        @Override
        public void onSuccess(final String taskName, final Object context) {
            handler.post(() -> callback.onSuccess(taskName, context));
        }

        @Override
        public void onFailure(final String taskName, final Object context, final String errCode, final String msg) {
            handler.post(() -> callback.onFailure(taskName, context, errCode, msg));
        }
    }
}
