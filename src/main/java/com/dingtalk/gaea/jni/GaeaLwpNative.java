/*
 * Defines the client operations on a native object and binds them to it through the nested
 * CppProxy. getGaeaLwpNative asks native code for an instance. Each proxy holds the native handle
 * it was built with and forwards every call to a native method, passing that handle first. The
 * proxy releases its native side once, either on an explicit djinniPrivateDestroy or when finalize
 * runs.
 */
package com.dingtalk.gaea.jni;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class GaeaLwpNative {
    public abstract void init(GaeaConfig config, GaeaLwpCallback callback);

    public abstract void setTokenService(GaeaTokenDelegate tokenDelegate);

    public abstract void setLogService(GaeaLogInterface logInterface);

    public abstract void setTraceService(GaeaTraceInterface traceInterface);

    public abstract void setConfigService(GaeaConfigInterface configInterface);

    public abstract void send(GaeaRequest gaeaRequest);

    public abstract void destroy();

    public static GaeaLwpNative getGaeaLwpNative() {
        // The instance comes entirely from native code; this class never calls the CppProxy
        // constructor itself.
        return CppProxy.getGaeaLwpNative();
    }
    static final class CppProxy extends GaeaLwpNative
    {
        /**
         * Handle of the native counterpart, non-zero and fixed for the proxy's lifetime.
         */
        private final long nativeRef;
        /**
         * Guards nativeDestroy so it runs at most once, even if djinniPrivateDestroy and finalize
         * both run or run on different threads.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);
        
        private CppProxy(long nativeRef)
        {
            // A zero handle is rejected, so no proxy can forward calls without a native
            // counterpart.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }
        
        public void djinniPrivateDestroy()
        {
            // getAndSet returns the old value, so only the first caller sees false and releases
            // the handle.
            if (!this.destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            djinniPrivateDestroy();
            super.finalize();
        }
        
        @Override
        public void init(GaeaConfig config, GaeaLwpCallback callback)
        {
            initNative(this.nativeRef, config, callback);
        }
        private native void initNative(long _nativeRef, GaeaConfig config, GaeaLwpCallback callback);
        
        @Override
        public void setTokenService(GaeaTokenDelegate tokenDelegate)
        {
            setTokenServiceNative(this.nativeRef, tokenDelegate);
        }
        private native void setTokenServiceNative(long _nativeRef, GaeaTokenDelegate tokenDelegate);
        
        @Override
        public void setLogService(GaeaLogInterface logInterface)
        {
            setLogServiceNative(this.nativeRef, logInterface);
        }
        private native void setLogServiceNative(long _nativeRef, GaeaLogInterface logInterface);
        
        @Override
        public void setTraceService(GaeaTraceInterface traceInterface)
        {
            setTraceServiceNative(this.nativeRef, traceInterface);
        }
        private native void setTraceServiceNative(long _nativeRef, GaeaTraceInterface traceInterface);
        
        @Override
        public void setConfigService(GaeaConfigInterface configInterface)
        {
            setConfigServiceNative(this.nativeRef, configInterface);
        }
        private native void setConfigServiceNative(long _nativeRef, GaeaConfigInterface configInterface);
        
        @Override
        public void send(GaeaRequest gaeaRequest)
        {
            sendNative(this.nativeRef, gaeaRequest);
        }
        private native void sendNative(long _nativeRef, GaeaRequest gaeaRequest);
        
        @Override
        public void destroy()
        {
            // destroy reaches destroyNative and does not touch the destroyed flag, so
            // nativeDestroy can still run later through djinniPrivateDestroy or finalize.
            destroyNative(this.nativeRef);
        }
        private native void destroyNative(long _nativeRef);
        
        public static native GaeaLwpNative getGaeaLwpNative();

        private native void nativeDestroy(long nativeRef);
    }
}
