/*
 * Defines a command service whose operations all run in native code and report their results
 * through callbacks rather than return values. Its inner proxy holds a nonzero native handle,
 * checks the destroyed flag under assertions, and forwards the handle plus the caller's arguments
 * unchanged to one native method per operation. The handle is released exactly once, by destroy()
 * or finalization, through an atomic flag. Callers supply the conversation and business sources
 * through the two setters; their call order relative to the command calls is decided on the native
 * side.
 */
package com.dingtalk.nest.slash_command;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import taurus.CommandOption;
import taurus.DeviceInfo2;
import taurus.ErrorCallback2;
import taurus.SearchCallback;
import taurus.SearchResultCallback;
import taurus.SearchResultV2Callback;
import taurus.SessionSource;
import taurus.TaskCallback;

public abstract class NestCommandService {

    public abstract void setConversationService(DeviceInfo2 info);

    /**
     * Every method here returns void; results such as found commands arrive only through the
     * supplied callback.
     */
    public abstract void getCommand(ArrayList<String> cids, SearchCallback callbacks);

    /**
     * searchCommand and searchCommandV2 take the same option and cid list and differ only in the
     * callback type that receives the results.
     */
    public abstract void searchCommand(CommandOption option, ArrayList<String> cids, SearchResultCallback callback);

    public abstract void searchCommandV2(CommandOption option, ArrayList<String> cids, SearchResultV2Callback callback);

    public abstract void checkCommand(ArrayList<String> cmds, ErrorCallback2 callback);

    /**
     * The option, command list and string context map are handed to native code as given; this
     * wrapper neither copies nor validates them.
     */
    public abstract void runCommand(CommandOption option, ArrayList<String> cmds, HashMap<String, String> context, TaskCallback callback);

    public abstract void setBizService(SessionSource source);

    static final class CppProxy extends NestCommandService
    {
        /**
         * Native handle identifying the service instance; it is final, nonzero, and shared by
         * every native call below.
         */
        private final long nativeRef;
        /**
         * Set once by destroy(); every public method asserts it is still false before touching the
         * handle.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle would make every forwarded call meaningless, so construction fails
            // right away.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void destroy()
        {
            // getAndSet returns the previous value, so only the first caller sees false and
            // triggers nativeDestroy.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        protected void finalize() throws Throwable
        {
            // Fallback release for proxies the caller never destroyed; the atomic flag prevents a
            // double release.
            destroy();
            super.finalize();
        }

        @Override
        public void setConversationService(DeviceInfo2 info)
        {
            // Like every method below, the assert runs only with assertions enabled and otherwise
            // the call goes straight to native code.
            assert !this.destroyed.get() : "trying to use a destroyed object";
            setConversationServiceNative(this.nativeRef, info);
        }
        private native void setConversationServiceNative(long _nativeRef, DeviceInfo2 info);

        @Override
        public void getCommand(ArrayList<String> cids, SearchCallback callbacks)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            // The callback object is passed through to native code, which is what reports the
            // command results.
            getCommandNative(this.nativeRef, cids, callbacks);
        }
        private native void getCommandNative(long _nativeRef, ArrayList<String> cids, SearchCallback callbacks);

        @Override
        public void searchCommand(CommandOption option, ArrayList<String> cids, SearchResultCallback callback)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            searchCommandNative(this.nativeRef, option, cids, callback);
        }
        private native void searchCommandNative(long _nativeRef, CommandOption option, ArrayList<String> cids, SearchResultCallback callback);

        @Override
        public void checkCommand(ArrayList<String> cmds, ErrorCallback2 callback)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            // Checking reports through an ErrorCallback2 rather than a result callback.
            checkCommandNative(this.nativeRef, cmds, callback);
        }
        private native void checkCommandNative(long _nativeRef, ArrayList<String> cmds, ErrorCallback2 callback);

        @Override
        public void runCommand(CommandOption option, ArrayList<String> cmds, HashMap<String, String> context, TaskCallback callback)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            // Context is a String-to-String map passed through with the option and command list.
            runCommandNative(this.nativeRef, option, cmds, context, callback);
        }
        private native void runCommandNative(long _nativeRef, CommandOption option, ArrayList<String> cmds, HashMap<String, String> context, TaskCallback callback);

        @Override
        public void setBizService(SessionSource source)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            setBizServiceNative(this.nativeRef, source);
        }
        private native void setBizServiceNative(long _nativeRef, SessionSource source);

        @Override
        public void searchCommandV2(CommandOption option, ArrayList<String> cids, SearchResultV2Callback callback)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            // Same argument order as searchCommandNative; only the callback type changes.
            searchCommandV2Native(this.nativeRef, option, cids, callback);
        }
        private native void searchCommandV2Native(long _nativeRef, CommandOption option, ArrayList<String> cids, SearchResultV2Callback callback);

        private native void nativeDestroy(long nativeRef);
    }
}
