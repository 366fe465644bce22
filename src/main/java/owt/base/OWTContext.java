/*
 * Wraps one peer-connection factory setup. Construction sets the factory's multi-instance mode,
 * creates an OwtFactory only in multi-instance mode, initialises a PCFactoryProxy and then
 * notifies OWT observers. A took flag records whether a caller holds the context. release tears
 * down the factory and proxy only for multi-instance contexts without reuse; otherwise it just
 * clears the flag.
 */
package owt.base;

import android.content.Context;

import org.webrtc.mozi.McsConfig;
import org.webrtc.mozi.McsConfigHelper;
import org.webrtc.mozi.owtbase.OwtFactory;

import owt.base.log.OwtLog;

public class OWTContext {
    private static final String TAG = "OWTContext";
    private PCFactoryProxy mPCFactoryProxy;
    private OwtFactory mOwtFactory;
    private boolean mIsMultiInst;
    private boolean mTook;
    private boolean mReuseEnabled;

    public OWTContext(Context context, boolean isMultiInst) {
        OwtLog.i(TAG, "owt context initialise");
        mIsMultiInst = isMultiInst;
        // Called on every construction with this context's own mode, before the proxy is
        // initialised.
        OwtFactory.enableMultiInst(mIsMultiInst);
        if (mIsMultiInst) {
            mOwtFactory = new OwtFactory();
        }
        mPCFactoryProxy = new PCFactoryProxy(this);
        mPCFactoryProxy.initialise(context);
        // Observers see the context only after its proxy has been initialised.
        OWT.getInstance().onOwtContextCreate(this);
    }

    public void setReuseEnabled(boolean reuseEnabled) {
        mReuseEnabled = reuseEnabled;
    }

    public PCFactoryProxy getPCFactoryProxy() {
        return mPCFactoryProxy;
    }

    public void take() {
        mTook = true;
    }

    public boolean isTook() {
        return mTook;
    }

    public void release() {
        OwtLog.i(TAG, "owt context release, is multi inst " + mIsMultiInst + ", reuseEnabled " + mReuseEnabled);
        // Non-multi-instance and reuse-enabled contexts keep their factory and proxy. Otherwise
        // the factory is disposed first, then the proxy is torn down, then observers are told.
        if (mIsMultiInst && mOwtFactory != null && !mReuseEnabled) {
            mOwtFactory.dispose();
            mPCFactoryProxy.unInitialise();
            OWT.getInstance().onOwtContextDestroy(this);
        }
        mTook = false;
    }

    public long getNativeOwtFactory() {
        if (mIsMultiInst) {
            if (mOwtFactory == null) {
                OwtLog.e(TAG, "OWT instance not initialise");
            }
            return mOwtFactory.getNativeOwtFactory();
        } else {
            // In non-multi-instance mode this reports 0 instead of a native handle. getMcsConfig
            // and getMcsConfigHelper likewise build a new object from handle 0 on each call.
            return 0;
        }
    }

    public McsConfig getMcsConfig() {
        if (mIsMultiInst) {
            if (mOwtFactory == null) {
                OwtLog.e(TAG, "OWT instance not initialise");
            }
            return mOwtFactory.getMcsConfig();
        } else {
            return new McsConfig(0);
        }
    }

    public McsConfigHelper getMcsConfigHelper() {
        if (mIsMultiInst) {
            if (mOwtFactory == null) {
                OwtLog.e(TAG, "OWT instance not initialise");
            }
            return mOwtFactory.getMcsConfigHelper();
        } else {
            return new McsConfigHelper(0);
        }
    }
}
