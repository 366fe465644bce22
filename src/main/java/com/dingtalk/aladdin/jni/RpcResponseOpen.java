/*
 * Presents a native response object to Java as a mutable record: status code, start line, body,
 * headers and a local ErrorResult, each with a getter and a setter. Every accessor on the CppProxy
 * forwards to a native method with the stored handle, so the state is held by the native object
 * rather than by Java fields. Header access comes in single-value, multi-value, name-set and
 * whole-map forms. The proxy releases its native object once, through destroy or finalization, and
 * must not be used after that.
 */
package com.dingtalk.aladdin.jni;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

import taurus.ErrorResult;

public abstract class RpcResponseOpen {

    /**
     * Read through codeNative; the Java side keeps no cached copy, so each call crosses into
     * native code.
     */
    public abstract int getCode();

    public abstract void setCode(int code);

    public abstract String getStartline();

    /**
     * The parameter is named status, but it feeds setStartlineNative, the counterpart of the
     * getStartline call.
     */
    public abstract void setStartline(String status);

    public abstract String getBody();

    public abstract void setBody(String body);

    public abstract boolean containsHeader(String name);

    public abstract String getHeader(String name);

    public abstract void addHeader(String name, String value);

    public abstract void setHeader(String name, String value);

    public abstract void removeHeader(String name);

    public abstract HashSet<String> getHeaderNames();

    public abstract ArrayList<String> getHeaderValues(String name);

    /**
     * A HashMap<String, String> holds at most one value per key, so a name that has several values
     * can show up here with only one of them; getHeaderValues returns a list for that case.
     */
    public abstract HashMap<String, String> getHeaders();

    /**
     * Takes the same single-value map shape, so each name can be given only one value through this
     * call.
     */
    public abstract void setHeaders(HashMap<String, String> map);

    public abstract ErrorResult getLocalErrorResult();

    public abstract void setLocalErrorResult(ErrorResult local_error_result);

    static final class CppProxy extends RpcResponseOpen
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle fails fast with a RuntimeException; proxies come from native code,
            // since the constructor is private and never called from Java here.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void destroy()
        {
            boolean destroyed = this.destroyed.getAndSet(true);
            // nativeDestroy runs only for the caller that flips the flag from false, so a finalize
            // after an explicit destroy does nothing.
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        protected void finalize() throws Throwable
        {
            // Fallback for owners that never call destroy; it runs whenever the garbage collector
            // gets to this proxy.
            destroy();
            super.finalize();
        }

        @Override
        public int getCode()
        {
            // When assertions are disabled this check is skipped and the native call goes ahead
            // with the stored handle; every method below follows the same check-then-forward
            // pattern.
            assert !this.destroyed.get() : "trying to use a destroyed object";
            // Getters bind to natives without the get prefix (codeNative, startlineNative,
            // bodyNative, headersNative, localErrorResultNative) while header lookups keep it; the
            // native side is bound by these exact names.
            return codeNative(this.nativeRef);
        }
        private native int codeNative(long _nativeRef);

        @Override
        public void setCode(int code)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            setCodeNative(this.nativeRef, code);
        }
        private native void setCodeNative(long _nativeRef, int code);

        @Override
        public ErrorResult getLocalErrorResult()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return localErrorResultNative(this.nativeRef);
        }
        private native ErrorResult localErrorResultNative(long _nativeRef);

        @Override
        public void setLocalErrorResult(ErrorResult local_error_result)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            setLocalErrorResultNative(this.nativeRef, local_error_result);
        }
        private native void setLocalErrorResultNative(long _nativeRef, ErrorResult local_error_result);

        @Override
        public String getStartline()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return startlineNative(this.nativeRef);
        }
        private native String startlineNative(long _nativeRef);

        @Override
        public void setStartline(String status)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            setStartlineNative(this.nativeRef, status);
        }
        private native void setStartlineNative(long _nativeRef, String status);

        @Override
        public String getBody()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return bodyNative(this.nativeRef);
        }
        private native String bodyNative(long _nativeRef);

        @Override
        public void setBody(String body)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            setBodyNative(this.nativeRef, body);
        }
        private native void setBodyNative(long _nativeRef, String body);

        @Override
        public boolean containsHeader(String name)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return containsHeaderNative(this.nativeRef, name);
        }
        private native boolean containsHeaderNative(long _nativeRef, String name);

        @Override
        public String getHeader(String name)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return getHeaderNative(this.nativeRef, name);
        }
        private native String getHeaderNative(long _nativeRef, String name);

        @Override
        public void addHeader(String name, String value)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            addHeaderNative(this.nativeRef, name, value);
        }
        private native void addHeaderNative(long _nativeRef, String name, String value);

        @Override
        public void setHeader(String name, String value)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            setHeaderNative(this.nativeRef, name, value);
        }
        private native void setHeaderNative(long _nativeRef, String name, String value);

        @Override
        public void removeHeader(String name)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            removeHeaderNative(this.nativeRef, name);
        }
        private native void removeHeaderNative(long _nativeRef, String name);

        @Override
        public HashSet<String> getHeaderNames()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            // The set comes straight from native code; nothing on the Java side checks it for null
            // before returning it.
            return getHeaderNamesNative(this.nativeRef);
        }
        private native HashSet<String> getHeaderNamesNative(long _nativeRef);

        @Override
        public ArrayList<String> getHeaderValues(String name)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return getHeaderValuesNative(this.nativeRef, name);
        }
        private native ArrayList<String> getHeaderValuesNative(long _nativeRef, String name);

        @Override
        public HashMap<String, String> getHeaders()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return headersNative(this.nativeRef);
        }
        private native HashMap<String, String> headersNative(long _nativeRef);

        @Override
        public void setHeaders(HashMap<String, String> map)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            setHeadersNative(this.nativeRef, map);
        }
        private native void setHeadersNative(long _nativeRef, HashMap<String, String> map);

        private native void nativeDestroy(long nativeRef);
    }
}
