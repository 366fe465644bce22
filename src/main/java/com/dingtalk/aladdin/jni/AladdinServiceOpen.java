/*
 * Exposes a native service to Java: it answers host lookups with lists of UriInfo, takes network,
 * URI and request status updates, and is wired to delegate, HTTP, config, RPC and trace services
 * through setters. Callers obtain it only through getInstance, which returns a CppProxy made by
 * native code. Each proxy method checks, when assertions are enabled, that the proxy has not been
 * destroyed, then passes the stored native handle and its arguments to a matching private native
 * method. The proxy owns that handle and releases it at most once, through destroy or
 * finalization.
 */
package com.dingtalk.aladdin.jni;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import taurus.AladdinDelegate;
import taurus.ConfigService;
import taurus.BestUriCallback;
import taurus.SuitableUrisCallback;
import taurus.HttpService;
import taurus.NetworkStatus;
import taurus.RequestStatus;
import taurus.RpcService;
import taurus.AladdinConfiguration;
import taurus.TraceService;
import taurus.UriInfo;
import taurus.UriStatus;

public abstract class AladdinServiceOpen {

    /**
     * Answers synchronously with a list built in native code, unlike getBestUri and
     * getSuitableUris, which hand their answer to a callback.
     */
    public abstract ArrayList<UriInfo> getUris(String host);

    public abstract ArrayList<UriInfo> getUri(String uri);

    /**
     * Returns nothing; the result reaches the caller only through result_callback, so code that
     * needs the answer must continue inside the callback rather than after this call.
     */
    public abstract void getBestUri(String host, BestUriCallback result_callback);

    public abstract void getSuitableUris(String host, SuitableUrisCallback result_callback);

    public abstract void initialize(AladdinConfiguration configuration);

    public abstract void updateNetworkStatus(NetworkStatus status);

    public abstract void updateUriStatus(UriStatus ustatus);

    public abstract void updateRequestStatus(RequestStatus status);

    public abstract void reset();

    public abstract void setDelegate(AladdinDelegate delegate);

    public abstract void setHttpService(HttpService http_service);

    public abstract void setConfigService(ConfigService config_service);

    public abstract void setRpcService(RpcService rpc_service);

    public abstract void setTraceService(TraceService trace_service);

    /**
     * Returns a long read from the native object by its own native call; the Java side does not
     * derive it from the proxy's stored handle.
     */
    public abstract long getServiceHandle();

    /**
     * Every call goes to the native factory, so whether repeated calls yield the same proxy is
     * decided natively, not here.
     */
    public static AladdinServiceOpen getInstance() {
          return CppProxy.getAladdinService();
    }

    static final class CppProxy extends AladdinServiceOpen
    {
        /**
         * Handle to the native object; final and checked nonzero at construction, so every
         * forwarded call for this proxy carries the same handle.
         */
        private final long nativeRef;
        /**
         * Atomic so that an explicit destroy and the finalizer thread cannot both see false and
         * release the native object twice.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // The constructor is private and no Java code here calls it, so proxies are made by
            // native code; a zero handle is rejected so a proxy never wraps an absent object.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void destroy()
        {
            // getAndSet returns the old value, so only the first caller sees false and runs
            // nativeDestroy; later calls, including the one from finalize, do nothing, and
            // nativeRef keeps its old value afterwards.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        protected void finalize() throws Throwable
        {
            // Releases the native object when the garbage collector reclaims a proxy whose owner
            // never called destroy; if destroy already ran, the flag turns this second release
            // into a no-op.
            destroy();
            super.finalize();
        }

        public static native AladdinServiceOpen getAladdinService();

        @Override
        public void initialize(AladdinConfiguration configuration)
        {
            // The assert runs only when the JVM has assertions enabled; without them the call
            // proceeds with the stored handle whatever the flag says. Every other forwarding
            // method here repeats this check-then-forward pattern.
            assert !this.destroyed.get() : "trying to use a destroyed object";
            initializeNative(this.nativeRef, configuration);
        }
        private native void initializeNative(long _nativeRef, AladdinConfiguration configuration);

        @Override
        public void updateNetworkStatus(NetworkStatus status)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            updateNetworkStatusNative(this.nativeRef, status);
        }
        private native void updateNetworkStatusNative(long _nativeRef, NetworkStatus status);

        @Override
        public void updateUriStatus(UriStatus ustatus)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            updateUriStatusNative(this.nativeRef, ustatus);
        }
        private native void updateUriStatusNative(long _nativeRef, UriStatus ustatus);

        @Override
        public void updateRequestStatus(RequestStatus status)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            updateRequestStatusNative(this.nativeRef, status);
        }
        private native void updateRequestStatusNative(long _nativeRef, RequestStatus status);

        @Override
        public void reset()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            resetNative(this.nativeRef);
        }
        private native void resetNative(long _nativeRef);

        @Override
        public void getSuitableUris(String host, SuitableUrisCallback result_callback)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            getSuitableUrisNative(this.nativeRef, host, result_callback);
        }
        private native void getSuitableUrisNative(long _nativeRef, String host, SuitableUrisCallback result_callback);

        @Override
        public void getBestUri(String host, BestUriCallback result_callback)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            getBestUriNative(this.nativeRef, host, result_callback);
        }
        private native void getBestUriNative(long _nativeRef, String host, BestUriCallback result_callback);

        @Override
        public ArrayList<UriInfo> getUris(String host)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return getUrisNative(this.nativeRef, host);
        }
        private native ArrayList<UriInfo> getUrisNative(long _nativeRef, String host);

        @Override
        public ArrayList<UriInfo> getUri(String uri)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return getUriNative(this.nativeRef, uri);
        }
        private native ArrayList<UriInfo> getUriNative(long _nativeRef, String uri);

        @Override
        public void setDelegate(AladdinDelegate delegate)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            setDelegateNative(this.nativeRef, delegate);
        }
        private native void setDelegateNative(long _nativeRef, AladdinDelegate delegate);

        @Override
        public void setHttpService(HttpService http_service)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            setHttpServiceNative(this.nativeRef, http_service);
        }
        private native void setHttpServiceNative(long _nativeRef, HttpService http_service);

        @Override
        public void setConfigService(ConfigService config_service)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            setConfigServiceNative(this.nativeRef, config_service);
        }
        private native void setConfigServiceNative(long _nativeRef, ConfigService config_service);

        @Override
        public void setRpcService(RpcService rpc_service)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            setRpcServiceNative(this.nativeRef, rpc_service);
        }
        private native void setRpcServiceNative(long _nativeRef, RpcService rpc_service);

        @Override
        public void setTraceService(TraceService trace_service)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            setTraceServiceNative(this.nativeRef, trace_service);
        }
        private native void setTraceServiceNative(long _nativeRef, TraceService trace_service);

        @Override
        public long getServiceHandle()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return getServiceHandleNative(this.nativeRef);
        }
        private native long getServiceHandleNative(long _nativeRef);

        private native void nativeDestroy(long nativeRef);
    }
}
