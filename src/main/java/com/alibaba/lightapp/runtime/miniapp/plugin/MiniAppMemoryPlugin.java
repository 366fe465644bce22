/*
 * Registers a memory listener on the event's Activity when the page sends the start action, and
 * forwards each onTrimMemory level to the page as a memoryWarningEvent. The stop action and
 * onRelease unregister that listener. Every accepted event overwrites mEvent and mActivity. The
 * callback therefore always reports through the most recently handled event, not the one that
 * started monitoring.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppUtil;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;

import dingtalk.alipay.mobile.h5container.api.H5BridgeContext;
import dingtalk.alipay.mobile.h5container.api.H5Event;
import dingtalk.alipay.mobile.h5container.api.H5EventFilter;
import dingtalk.alipay.mobile.h5container.api.H5SimplePlugin;

/**
 *
 * 内存监听
 *
 */
public class MiniAppMemoryPlugin extends H5SimplePlugin {
    private static final String TAG = "MiniAppMemoryPlugin";
    private static final String ACTION_START_MEMORY_WARNING = "startMonitorMemoryWarning";
    private static final String ACTION_STOP_MEMORY_WARNING = "stopMonitorMemoryWarning";
    private static final String MEMORY_EVENT = "memoryWarningEvent";

    /**
     * The one listener this plugin keeps; it is replaced on each start so that only one is
     * registered through this field.
     */
    private MemoryComponentCallbacks mMemoryComponentCallbacks;
    private Activity mActivity;
    /**
     * Target for callBackEvent in onTrimMemory; any later accepted event, including a stop,
     * replaces it.
     */
    private H5Event mEvent;

    class MemoryComponentCallbacks implements ComponentCallbacks2 {

        private MemoryComponentCallbacks() {
        }

        @Override
        public void onTrimMemory(int level) {
            // The system level is passed through unchanged as {"level": level}, so the page sees
            // the raw ComponentCallbacks2 trim constant.
            JSONObject detail = new JSONObject();
            detail.put("level", level);
            MiniAppUtil.callBackEvent(mEvent, MEMORY_EVENT, detail);
            RuntimeTrace.trace(TAG, "onTrimMemory " + detail);
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {

        }

        @Override
        public void onLowMemory() {

        }
    }

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        // Only these two actions are delivered to handleEvent.
        filter.a(ACTION_START_MEMORY_WARNING);
        filter.a(ACTION_STOP_MEMORY_WARNING);
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        // Without an Activity there is nothing to register on, so the base plugin handles the
        // call.
        if (event == null || event.getActivity() == null || context == null) {
            return super.handleEvent(event, context);
        }

        mEvent = event;
        this.mActivity = event.getActivity();
        RuntimeTrace.trace(TAG, "handleEvent " + event.getAction());

        if (ACTION_START_MEMORY_WARNING.equals(event.getAction())) {
            // Unregistering the old listener first keeps a repeated start from leaving two
            // callbacks that would each send every warning.
            if (mMemoryComponentCallbacks != null) {
                mActivity.unregisterComponentCallbacks(mMemoryComponentCallbacks);
            }
            mMemoryComponentCallbacks = new MemoryComponentCallbacks();
            mActivity.registerComponentCallbacks(mMemoryComponentCallbacks);
        } else if (ACTION_STOP_MEMORY_WARNING.equals(event.getAction())) {
            // The field is left set after stopping, so onRelease unregisters the same object
            // again.
            mActivity.unregisterComponentCallbacks(mMemoryComponentCallbacks);
        }
        // Both actions are answered with success once registration work is done; the warnings
        // themselves arrive later as events.
        context.sendSuccess();

        return true;
    }

    @Override
    public void onRelease() {
        // Releasing the plugin removes the listener so the Activity stops calling into it.
        if (mActivity != null && mMemoryComponentCallbacks != null) {
            mActivity.unregisterComponentCallbacks(mMemoryComponentCallbacks);
        }
        super.onRelease();
    }


}
