/*
 * Installs Java-side providers and services into native code through static setters, each of which
 * delegates to a static native method of the nested CppProxy. None of these setters needs an
 * instance, and nothing on the Java side stores what is passed in. The CppProxy also wraps a
 * native object by handle, but it offers only the shared destroy and finalize handling and no
 * instance calls.
 */
package com.dingtalk.nest.core_plugin;

import java.util.concurrent.atomic.AtomicBoolean;

import taurus.LoginState;
import taurus.JsapiHandlerFactory;
import taurus.RequestChannelProvider;
import taurus.HeaderListener;
import taurus.SyncRegistryProvider;
import taurus.UserSessionProvider;
import taurus.AnalyticsProvider;

public abstract class NestNestCorePlugin {
    /**
     * Public, unlike the proxy constructor, so Java code may subclass this abstract type directly.
     */
    public NestNestCorePlugin() {
    }

    /**
     * Passes the provider straight to native code; the Java side keeps no copy, so reading it back
     * is only possible natively.
     */
    public static void setNetServiceCreator(RequestChannelProvider creator) {
        CppProxy.setNetServiceCreator(creator);
    }

    public static void setJsapiServiceCreator(JsapiHandlerFactory creator) {
        CppProxy.setJsapiServiceCreator(creator);
    }

    public static void setUtServiceCreator(AnalyticsProvider creator) {
        CppProxy.setUtServiceCreator(creator);
    }

    /**
     * Unlike most setters here, this one takes a service object itself rather than a creator.
     */
    public static void setSchemeService(HeaderListener service) {
        CppProxy.setSchemeService(service);
    }

    public static void setUserServiceCreator(UserSessionProvider creator) {
        CppProxy.setUserServiceCreator(creator);
    }

    public static void setEnvironmentService(LoginState service) {
        CppProxy.setEnvironmentService(service);
    }

    public static void setSyncServiceCreator(SyncRegistryProvider creator) {
        CppProxy.setSyncServiceCreator(creator);
    }

    /**
     * Carries the handle lifecycle for a native object; its only public instance method is
     * destroy.
     */
    static final class CppProxy extends NestNestCorePlugin {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef) {
            if (nativeRef == 0) {
                throw new RuntimeException("nativeRef is zero");
            } else {
                this.nativeRef = nativeRef;
            }
        }

        private native void nativeDestroy(long nativeRef);

        /**
         * getAndSet returns the old flag, so only the first call reaches nativeDestroy.
         */
        public void destroy() {
            boolean wasDestroyed = this.destroyed.getAndSet(true);
            if (!wasDestroyed) {
                this.nativeDestroy(this.nativeRef);
            }

        }

        /**
         * Lets collection of the proxy trigger nativeDestroy when destroy was never called.
         */
        @Override
        protected void finalize() throws Throwable {
            this.destroy();
            super.finalize();
        }

        /**
         * Static natives with no nativeRef; they back the outer class's static setters.
         */
        public static native void setNetServiceCreator(RequestChannelProvider creator);

        public static native void setJsapiServiceCreator(JsapiHandlerFactory creator);

        public static native void setUtServiceCreator(AnalyticsProvider creator);

        public static native void setSchemeService(HeaderListener service);

        public static native void setUserServiceCreator(UserSessionProvider creator);

        public static native void setEnvironmentService(LoginState service);

        public static native void setSyncServiceCreator(SyncRegistryProvider creator);
    }
}
