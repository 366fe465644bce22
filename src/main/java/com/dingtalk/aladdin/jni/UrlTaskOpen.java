/*
 * Exposes a native task record to Java with three properties: a task id string, the
 * HttpRequestOpen it carries and a UrlTaskContext. Each getter and setter forwards to a native
 * method with the proxy's stored handle, so the values are held by the native object rather than
 * in Java fields. The proxy is built by native code around a nonzero handle and frees the native
 * object at most once, via destroy or finalize.
 */
package com.dingtalk.aladdin.jni;

import java.util.concurrent.atomic.AtomicBoolean;

import com.dingtalk.quic.http.UrlTaskContext;

public abstract class UrlTaskOpen {

    public abstract String getTaskId();

    public abstract void setTaskId(String task_id);

    /**
     * Returns an HttpRequestOpen produced by native code; whether it is a fresh wrapper on each
     * call is not decided here.
     */
    public abstract HttpRequestOpen getHttpRequest();

    public abstract void setHttpRequest(HttpRequestOpen http_request);

    public abstract UrlTaskContext getUrlTaskContext();

    public abstract void setUrlTaskContext(UrlTaskContext url_task_context);

    static final class CppProxy extends UrlTaskOpen
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Rejects a zero handle so a proxy never wraps an absent native object; no Java code
            // here calls this private constructor.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void destroy()
        {
            // Only the first getAndSet sees false, so an explicit destroy followed by finalization
            // releases the native object once.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        protected void finalize() throws Throwable
        {
            destroy();
            super.finalize();
        }

        @Override
        public String getTaskId()
        {
            // Checked only with assertions enabled; after destroy the stored handle is unchanged,
            // so the proxy must not be used once destroyed.
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return taskIdNative(this.nativeRef);
        }
        private native String taskIdNative(long _nativeRef);

        @Override
        public void setTaskId(String task_id)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            setTaskIdNative(this.nativeRef, task_id);
        }
        private native void setTaskIdNative(long _nativeRef, String task_id);

        @Override
        public HttpRequestOpen getHttpRequest()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return httpRequestNative(this.nativeRef);
        }
        private native HttpRequestOpen httpRequestNative(long _nativeRef);

        @Override
        public void setHttpRequest(HttpRequestOpen http_request)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            setHttpRequestNative(this.nativeRef, http_request);
        }
        private native void setHttpRequestNative(long _nativeRef, HttpRequestOpen http_request);

        @Override
        public UrlTaskContext getUrlTaskContext()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return urlTaskContextNative(this.nativeRef);
        }
        private native UrlTaskContext urlTaskContextNative(long _nativeRef);

        @Override
        public void setUrlTaskContext(UrlTaskContext url_task_context)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            setUrlTaskContextNative(this.nativeRef, url_task_context);
        }
        private native void setUrlTaskContextNative(long _nativeRef, UrlTaskContext url_task_context);

        private native void nativeDestroy(long nativeRef);
    }
}
