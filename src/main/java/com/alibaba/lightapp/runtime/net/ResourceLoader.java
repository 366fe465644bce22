/*
 * Loads one web resource into the HydroInputStream the web view already reads: execute runs the
 * subclass's doExecute, whose callback binds the body or fails the stream, tells the caller's
 * NetCallback (if any) and tells the network stack that the loader is done. cancel fails a load
 * that has not ended yet.
 */
package com.alibaba.lightapp.runtime.net;

import android.text.TextUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public abstract class ResourceLoader {

    /** How doExecute ends: with the body, or with an error. */
    public interface Callback {
        void onSuccess(InputStream inputStream);

        void onError(String error);
    }

    private final ILoaderContext mLoaderContext;
    private final String mUrl;
    private final Map<String, String> mHeaders;
    private final HydroInputStream mInputStream;
    private NetCallback mNetCallback;
    private volatile boolean mDone;

    ResourceLoader(ILoaderContext loaderContext, String url, Map<String, String> headers, HydroInputStream inputStream)
        throws ResourceLoaderException {
        if (loaderContext == null || TextUtils.isEmpty(url) || inputStream == null) {
            throw new ResourceLoaderException("invalid loader for " + url);
        }
        mLoaderContext = loaderContext;
        mUrl = url;
        mHeaders = headers != null ? new HashMap<>(headers) : new HashMap<String, String>();
        mInputStream = inputStream;
    }

    abstract void doExecute(Callback callback);

    ResourceLoader setNetCallback(NetCallback callback) {
        mNetCallback = callback;
        return this;
    }

    public ILoaderContext getLoaderContext() {
        return mLoaderContext;
    }

    public String getUrl() {
        return mUrl;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public void execute() {
        try {
            doExecute(new Callback() {
                @Override
                public void onSuccess(InputStream inputStream) {
                    end(inputStream, null);
                }

                @Override
                public void onError(String error) {
                    end(null, error);
                }
            });
        } catch (RuntimeException e) {
            end(null, e.toString());
        }
    }

    public void cancel() {
        end(null, "cancelled");
    }

    private void end(InputStream body, String error) {
        synchronized (this) {
            if (mDone) {
                return;
            }
            mDone = true;
        }
        if (body != null) {
            mInputStream.bind(body);
        } else {
            mInputStream.fail(error);
        }
        NetCallback callback = mNetCallback;
        if (callback != null) {
            if (body != null) {
                callback.onSuccess(body);
            } else {
                callback.onError("-1", error);
            }
        }
        mLoaderContext.finish(this);
    }
}
