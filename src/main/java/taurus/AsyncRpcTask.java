/*
 * Runs an RPC in stages on a WKExecutor and delivers its result on the main thread. start submits
 * a task that calls onBeforeRpc for the input and onExecuteRpc to send it. The callback given to
 * onExecuteRpc wraps each outcome in an RpcResult, optionally routes it back through the executor
 * for onAfterRpc, then posts it to the main looper, where ResultRunnable calls the listener. After
 * a 408 failure, mTimeout blocks every later result. Progress updates skip these stages.
 */
package taurus;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.doraemon.Priority;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.WKExecutor;

public abstract class AsyncRpcTask<V, T> {
    public static Handler mMainThreadHandler = new Handler(Looper.getMainLooper());
    public Callback<? super T> mListener;
    /**
     * Shared by all callbacks of this task: each RpcResult copies it, postEvent checks it, and
     * only a 408 failure sets it.
     */
    public boolean mTimeout = false;
    public Priority mPriority = Priority.HIGH;
    /**
     * When true, results go back to mExecutor so onAfterRpc runs there before delivery. When
     * false, onAfterRpc is never called.
     */
    public boolean mNeedAfterRpc = false;

    public WKExecutor mExecutor;

    public AsyncRpcTask(Callback<? super T> listener, boolean needAfterRpc, WKExecutor executor) {
        this.mNeedAfterRpc = needAfterRpc;
        this.mListener = listener;
        this.mExecutor = executor;
    }

    public AsyncRpcTask(Callback<? super T> listener, boolean needAfterRpc, WKExecutor executor, Priority priority) {
        this.mNeedAfterRpc = needAfterRpc;
        this.mListener = listener;
        this.mExecutor = executor;
        this.mPriority = priority;
    }

    /**
     * Runs on the executor thread; the default hands null to onExecuteRpc.
     */
    public V onBeforeRpc() {
        return null;
    }

    public abstract void onExecuteRpc(V in, Callback<T> listener);

    /**
     * Whatever this returns is what postEvent posts. It must not return null, since ResultRunnable
     * reads result.success.
     */
    public RpcResult onAfterRpc(RpcResult rpcResult) {
        return rpcResult;
    }

    public void start() {
        TraceWrapper trace = null;
        try {
            // The trace session covers only the submission, because the finally block closes it
            // once the task is queued, not when the RPC completes.
            trace = TraceUploader.startTraceSession("[TAG] ThreadTask", "base");
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    Callback<T> listener = new Callback<T>() {
                        @Override
                        public void onException(final String code, final String reason) {
                            if (mNeedAfterRpc) {
                                mExecutor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        RpcResult rpcResult = new RpcResult();
                                        rpcResult.success = false;
                                        rpcResult.code = code;
                                        rpcResult.message = reason;
                                        // Records whether an earlier 408 was seen, not whether
                                        // this failure is one.
                                        rpcResult.timeout = mTimeout;

                                        rpcResult = onAfterRpc(rpcResult);

                                        postEvent(rpcResult);

                                        // The flag is set after postEvent, so the 408 failure
                                        // itself still reaches the listener and only later results
                                        // are dropped.
                                        if ("408".equals(code)) {
                                            mTimeout = true;
                                        }
                                    }
                                }, mPriority);
                            } else {
                                RpcResult rpcResult = new RpcResult();
                                rpcResult.success = false;
                                rpcResult.code = code;
                                rpcResult.message = reason;
                                rpcResult.timeout = mTimeout;

                                postEvent(rpcResult);

                                if ("408".equals(code)) {
                                    mTimeout = true;
                                }
                            }
                        }

                        @Override
                        public void onSuccess(final T data) {
                            if (mNeedAfterRpc) {
                                mExecutor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        RpcResult rpcResult = new RpcResult();
                                        rpcResult.success = true;
                                        rpcResult.code = "200";
                                        rpcResult.data = data;
                                        rpcResult.timeout = mTimeout;

                                        rpcResult = onAfterRpc(rpcResult);

                                        postEvent(rpcResult);
                                    }
                                }, mPriority);
                            } else {
                                RpcResult rpcResult = new RpcResult();
                                rpcResult.success = true;
                                rpcResult.code = "200";
                                rpcResult.data = data;
                                rpcResult.timeout = mTimeout;

                                postEvent(rpcResult);
                            }
                        }

                        @Override
                        public void onProgress(final T data, final int progress) {
                            // Progress bypasses postEvent, so it is delivered even after a
                            // timeout.
                            mMainThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mListener != null) {
                                        mListener.onProgress(data, progress);
                                    }
                                }
                            });
                        }
                    };

                    // Both stages run on the executor thread inside the submitted task, before any
                    // result can arrive.
                    V in = onBeforeRpc();
                    onExecuteRpc(in, listener);
                }
            };
            mExecutor.execute(task, mPriority);
        } finally {
            TraceUploader.closeTraceSession(trace);
        }
    }

    private void postEvent(RpcResult rpcResult) {
        // Once mTimeout is set, results are dropped without any listener call.
        if (!mTimeout) {
            mMainThreadHandler.post(new ResultRunnable(rpcResult));
        }
    }

    /**
     * Inner class so it can reach mListener; a null listener makes delivery a no-op.
     */
    public class ResultRunnable implements Runnable {
        public RpcResult result;

        public ResultRunnable(RpcResult result) {
            this.result = result;
        }

        @Override
        public void run() {
            if (result.success) {
                if (mListener != null) {
                    mListener.onSuccess(result.data);
                }
            } else {
                if (mListener != null) {
                    mListener.onException(result.code, result.message);
                }
            }
        }
    }

    /**
     * On success, code is "200" and data holds the value; on failure, data stays null and code and
     * message come from the error.
     */
    public class RpcResult {
        public boolean success = false;
        public boolean timeout = false;
        public String code;
        public String message;
        public T data;
    }
}
