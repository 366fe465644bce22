/*
 * Base of the mini-app network tasks (file download, file upload, plain HTTP request): holds the
 * request url, the request headers and the listener that hears start, progress, success and
 * error. The setters return the task itself (typed as T) so calls can be chained up to start().
 */
package com.alibaba.lightapp.runtime.miniapp.network;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public abstract class NetworkTask<T extends NetworkTask, R> {

    protected String mReqUrl;
    protected JSONObject mReqHeaders;
    protected Listener<R> mListener;

    @SuppressWarnings("unchecked")
    public T setReqUrl(String reqUrl) {
        mReqUrl = reqUrl;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setHeaders(JSONObject headers) {
        mReqHeaders = headers;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setListener(Listener<R> listener) {
        mListener = listener;
        return (T) this;
    }

    public abstract void start();

    public abstract void cancel();

    /** The headers as strings; null values are left out, a null object gives an empty map. */
    protected static Map<String, String> jsonToMap(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        if (json != null) {
            for (Map.Entry<String, Object> entry : json.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    map.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return map;
    }

    public interface Listener<R> {
        void onStart();

        void onSuccess(R result);

        void onProgress(int progress);

        void onError(int errorCode, String errorMessage, Throwable throwable);
    }
}
