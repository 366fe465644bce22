/*
 * Reports how a request for a range of deltas ended. onSuccess receives a DeltasResult and
 * onFailure receives a SyncError2, and both also get the RangeDeltasParams that was sent. CppProxy
 * passes both calls, along with its nativeRef, to native methods. Explicit destroy and finalize
 * share a one-shot flag, so the native object is freed no more than once.
 */
package com.alibaba.android.tangle.sdk.platform.network;

import java.util.concurrent.atomic.AtomicBoolean;

import taurus.DeltasResult;
import taurus.RangeDeltasParams;
import taurus.SyncError2;

/** 
 * Get the delta list with a range.
 */
public abstract class GetRangeDeltasCallback {


    /**
     * success
     * @param request request
     * @param result result
     */
    abstract public void onSuccess(RangeDeltasParams request, DeltasResult result);

    /**
     * failed
     * @param request request
     * @param error error
     */
    abstract public void onFailure(RangeDeltasParams request, SyncError2 error);

    /*package*/ static final class CppProxy extends GetRangeDeltasCallback
    {
        /**
         * Native handle that every forwarded callback uses; it is set once and is never zero.
         */
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle throws a RuntimeException, which is why the field can be relied on to
            // be non-zero.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void destroy()
        {
            // Atomic check-and-set ensures that nativeDestroy runs once at most, whatever the
            // number of destroy calls.
            if (!destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }

        @Override
        public void onSuccess(RangeDeltasParams request,DeltasResult result)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            onSuccessNative(this.nativeRef, request, result);
        }
        private native void onSuccessNative(long nativeRef, RangeDeltasParams request, DeltasResult result);

        @Override
        public void onFailure(RangeDeltasParams request,SyncError2 error)
        {
            // With assertions disabled, this line has no effect and the failure is forwarded
            // straight away.
            assert !this.destroyed.get() : "trying to use a destroyed object";
            onFailureNative(this.nativeRef, request, error);
        }
        private native void onFailureNative(long nativeRef, RangeDeltasParams request, SyncError2 error);

        private native void nativeDestroy(long nativeRef);
    }
}
