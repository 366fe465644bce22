/*
 * One asynchronous resource load: execute runs the subclass's load and hands its answer (or
 * error) to the callback once, then tells the stack it is done; cancel ends a load that has not
 * answered yet with an error.
 */
package com.alibaba.lightapp.runtime.net.async;

import com.alibaba.lightapp.runtime.net.HydroResponse;

import java.util.HashMap;
import java.util.Map;

public abstract class AsyncResourceLoader {

    public static final int ERROR_CANCELLED = -2;
    public static final int ERROR_FAILED = -1;

    private final IAsyncLoaderContext mContext;
    private final String mUrl;
    private final Map<String, String> mHeaders;
    private AsyncHydroResponseCallback mCallback;
    private volatile boolean mDone;

    protected AsyncResourceLoader(IAsyncLoaderContext context, String url, Map<String, String> headers) {
        mContext = context;
        mUrl = url;
        mHeaders = headers != null ? new HashMap<>(headers) : new HashMap<String, String>();
    }

    public AsyncResourceLoader setHydroAsyncCallback(AsyncHydroResponseCallback callback) {
        mCallback = callback;
        return this;
    }

    public String getUrl() {
        return mUrl;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    protected IAsyncLoaderContext getLoaderContext() {
        return mContext;
    }

    protected boolean isDone() {
        return mDone;
    }

    /** Loads and answers through deliver or fail. */
    protected abstract void doExecute();

    public void execute() {
        try {
            doExecute();
        } catch (RuntimeException e) {
            fail(ERROR_FAILED, e.toString());
        }
        if (!mDone) {
            fail(ERROR_FAILED, "no answer");
        }
    }

    public void cancel() {
        fail(ERROR_CANCELLED, "cancelled");
    }

    protected void deliver(HydroResponse response) {
        if (!markDone()) {
            return;
        }
        if (mCallback != null) {
            mCallback.onSuccess(response);
        }
        mContext.finish(this);
    }

    protected void fail(int code, String message) {
        if (!markDone()) {
            return;
        }
        if (mCallback != null) {
            mCallback.onError(code, message);
        }
        mContext.finish(this);
    }

    private synchronized boolean markDone() {
        if (mDone) {
            return false;
        }
        mDone = true;
        return true;
    }
}
