/*
 * Defines the audit SDK's Java surface, backed by native code. create and configureLogHandler call
 * static native methods directly. The instance methods are implemented by CppProxy, which holds a
 * native handle and passes it into each native call. open initialises and close shuts down the
 * SDK. Releasing the native object is separate: it happens through destroy or finalization, and at
 * most once.
 */
package com.alibaba.msgaudit;

import java.util.concurrent.atomic.AtomicBoolean;

import taurus.AuditError;
import taurus.AuditLogger;
import taurus.AuditRequest;
import taurus.AuditRpcSender;

/**
 * 审计sdk
 */
public abstract class AuditManager {

    public static AuditManager create(AuditRpcSender auditSender) {
        // Construction happens in native code, which is why CppProxy's constructor can stay
        // private.
        return CppProxy.createAuditManager(auditSender);
    }

    /**
     * 设置日志级别等
     */
    public static void configureLogHandler(AuditLogLevel logLevel, AuditLogger auditLogListener) {
        CppProxy.setLogHandler(logLevel, auditLogListener);
    }

    /**
     * 打开并初始化审计sdk
     */
    public abstract AuditError open(long flag);

    /**
     * 关闭/销毁审计sdk
     */
    public abstract void close();

    public abstract void connectionStatusChange(AuditConStatus conStatus);

    /**
     * 审计message的请求
     */
    public abstract void requestAudit(AuditRequest auditReport);

    static final class CppProxy extends AuditManager {
        /**
         * Native handle passed into every native call. Zero is rejected in the constructor, so a
         * proxy never wraps a null handle.
         */
        private final long nativeRef;
        /**
         * Guards the native release, so repeated destroy calls, or destroy followed by
         * finalization, free the handle only once.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef) {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public native static AuditManager createAuditManager(AuditRpcSender auditSender);

        public native static void setLogHandler(AuditLogLevel auditLogLevel, AuditLogger auditLogListener);

        public void destroy() {
            // getAndSet returns the previous flag, so only the first caller, across threads too,
            // sees false and calls nativeDestroy.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        protected void finalize() throws java.lang.Throwable {
            // Finalization releases the native object if destroy was never called explicitly.
            destroy();
            super.finalize();
        }

        @Override
        public AuditError open(long flag) {
            // The destroyed check runs only when JVM assertions are enabled.
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return openNative(this.nativeRef, flag);
        }
        private native AuditError openNative(long _nativeRef, long flag);

        @Override
        public void close() {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            closeNative(this.nativeRef);
        }
        private native void closeNative(long _nativeRef);

        @Override
        public void requestAudit(AuditRequest auditReport) {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            requestAuditNative(this.nativeRef, auditReport);
        }
        private native void requestAuditNative(long _nativeRef, AuditRequest auditReport);

        @Override
        public void connectionStatusChange(AuditConStatus conStatus) {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            connectionStatusChangeNative(this.nativeRef, conStatus);
        }
        private native void connectionStatusChangeNative(long _nativeRef, AuditConStatus conStatus);
    }
}
