/*
 * Contract for a task executor: Runnables arrive with a String and JSONObject through post or
 * postDelayed, and failures are reported via ErrorCallback.
 * Its static side builds one-off background tasks (from, ofCallable, ofRunnable): a task runs on
 * the executor it is given (runOn) or on TaskSchedulers' default one (execute), and hands its
 * result or failure to its TaskCallback on the main thread.
 */
package taurus;

import com.alibaba.dinggov.util.ThreadPool;

import org.json.JSONObject;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public interface TaskRunner {
    void post(Runnable runnable, String eventName, JSONObject jSONObject);

    void postDelayed(Runnable runnable, String eventName, JSONObject jSONObject);

    void setErrorCallback(ErrorCallback errorCallback);

    void start();

    void stop();

    void updateRange(long participantsVersion, long streamsVersion);

    public interface ErrorCallback {
        void onError(Throwable th);
    }

    /** The runner of one group of named background tasks (the group and task names label the work). */
    static Named forName(String group) {
        return new Named(group);
    }

    final class Named {
        private final String group;

        Named(String group) {
            this.group = group;
        }

        /** Runs the task on the default background executor. */
        public void start(String taskName, Runnable task) {
            TaskSchedulers.getDefault().execute(task);
        }
    }

    static <T> Job<T> from(Callable<T> callable) {
        return new Job<T>(callable);
    }

    /** A named task; the name only tells the task apart in logs. */
    static <T> Job<T> ofCallable(String name, TaskCallable<T> callable) {
        return new Job<T>(callable);
    }

    static Job<Void> ofRunnable(final Runnable runnable) {
        return new Job<Void>(new Callable<Void>() {
            @Override
            public Void call() {
                runnable.run();
                return null;
            }
        });
    }

    /** One background task and the callback that receives its result. */
    final class Job<T> {
        private final Callable<T> callable;
        private TaskCallback<T> callback;

        Job(Callable<T> callable) {
            this.callable = callable;
        }

        public Job<T> then(TaskCallback<T> callback) {
            this.callback = callback;
            return this;
        }

        public Job<T> subscribe(TaskCallback<T> callback) {
            return then(callback);
        }

        public void execute() {
            runOn(TaskSchedulers.getDefault());
        }

        public void runOn(Executor executor) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        final T result = callable.call();
                        deliver(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(result);
                            }
                        });
                    } catch (final Throwable throwable) {
                        deliver(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(throwable);
                            }
                        });
                    }
                }
            });
        }

        private void deliver(Runnable runnable) {
            if (callback != null) {
                ThreadPool.getInstance().runOnUiThread(runnable);
            }
        }
    }
}
