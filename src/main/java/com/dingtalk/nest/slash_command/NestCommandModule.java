/*
 * Exposes a slash-command module whose work is done entirely in native code. Static calls register
 * a module name and read the shared instance, its name and its version. The instance creates
 * command services and sets custom commands per scene. The concrete type is the inner proxy, which
 * holds a native handle and forwards every call, with that handle, to a matching native method
 * until the handle is released once by destroy() or finalization.
 */
package com.dingtalk.nest.slash_command;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import taurus.CommandModel;
import taurus.CommandOption;

public abstract class NestCommandModule {

    /**
     * Only forwards the name to native code; nothing on the Java side records it.
     */
    public static void registerModuleName(String moduleName) {
        CppProxy.registerModule(moduleName);
    }

    /**
     * No Java code calls the private CppProxy constructor, so any proxy returned here was built on
     * the native side.
     */
    public static NestCommandModule obtainInstance() {
        return CppProxy.getInstance();
    }

    public static String getModuleName() {
        return CppProxy.moduleName();
    }
    public static String getModuleVersion() {
        return CppProxy.moduleVersion();
    }

    public abstract NestCommandService createCommandService();
    public abstract NestCommandService createCommandServiceWithOption(CommandOption option);
    public abstract void setCustomCommands(NestCommandScence senceId, ArrayList<CommandModel> commands);

    static final class CppProxy extends NestCommandModule
    {
        /**
         * Opaque handle passed as the first argument of every instance native call; final and
         * never zero once constructed.
         */
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Rejecting zero guarantees that every later native call receives a handle rather than
            // an empty one.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void destroy()
        {
            // getAndSet makes the release happen at most once, even if destroy() is called twice
            // or races with finalize().
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        protected void finalize() throws Throwable
        {
            // Releases the handle when the proxy is collected without an explicit destroy(); the
            // shared flag keeps this from freeing it a second time.
            destroy();
            super.finalize();
        }

        public static native void registerModule(String moduleName);
        public static native NestCommandModule getInstance();
        public static native String moduleName();
        public static native String moduleVersion();

        @Override
        public NestCommandService createCommandService()
        {
            // The assert is checked only when Java assertions are enabled, so callers must not use
            // a proxy after destroy().
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return createCommandServiceNative(this.nativeRef);
        }
        private native NestCommandService createCommandServiceNative(long _nativeRef);

        @Override
        public NestCommandService createCommandServiceWithOption(CommandOption option)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return createCommandServiceWithOptionNative(this.nativeRef, option);
        }
        private native NestCommandService createCommandServiceWithOptionNative(long _nativeRef, CommandOption option);

        @Override
        public void setCustomCommands(NestCommandScence senceId, ArrayList<CommandModel> commands)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            setCustomCommandsNative(this.nativeRef, senceId, commands);
        }
        private native void setCustomCommandsNative(long _nativeRef, NestCommandScence senceId, ArrayList<CommandModel> commands);

        private native void nativeDestroy(long nativeRef);
    }
}
