/*
 * Bridges light-app plugin actions to a BleEngineApi obtained in onCreate, forwarding each
 * action's args and wrapping the engine's JSON answer in an ActionResponse. Synchronous actions
 * return the engine result directly, while request and connectDevice answer later through
 * responseResult, which maps the engine's code/result envelope onto the callback. mIsScanning and
 * mLastScanRequest are shared between the scan actions and the app-state listener. As a result, a
 * scan started by scanStart is stopped when the app goes to the background and restarted with the
 * same args when it returns. Plugin lifecycle calls are relayed to the engine: initialize on
 * create, pause and resume, and release on destroy.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import com.alibaba.android.dingtalk.guardinterface.DoorGuardInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.util.GrayUtil;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import taurus.BleEngineApi;
import taurus.BleResultCallback;
import taurus.MiPushContentParser;
import taurus.Logger3;

public class BleEngine extends Plugin {

    /**
     * Keys and success value of the envelope that the request and connectDevice callbacks deliver;
     * responseResult reads them.
     */
    private static final String KEY_RESULT = "result";
    private static final String KEY_CODE = "code";
    private static final int RESULT_OK = 0;
    private BleEngineApi mBleEngine;
    /**
     * Kept so onEnterForeground can restart a scan with the same args; it is replaced on every
     * scanStart and is not cleared by scanStop.
     */
    private ActionRequest mLastScanRequest;
    private static final String TRACE_MODULE = "Beacon";

    /**
     * True between scanStart and scanStop. The background handler stops the engine scan without
     * clearing it, which is how onEnterForeground knows to restart.
     */
    private final AtomicBoolean mIsScanning = new AtomicBoolean(false);
    private final APPStateListener mAppStateListener = new APPStateListener() {
        @Override
        public void onEnterBackground() {
            if (mBleEngine == null) {
                return;
            }

            if (mIsScanning.get()) {
                Logger3.log(TRACE_MODULE, "", "BleEngine onEnterBackground, now is scanning, and close it");
                // Passes null args, unlike scanStop, and leaves mIsScanning set so the scan
                // resumes on foreground.
                mBleEngine.stopScan(null);
            }
        }

        @Override
        public void onEnterForeground() {
            if (mBleEngine == null) {
                return;
            }

            if (mIsScanning.get()) {
                // Keeps startScan from being called without a saved request; scanStart always sets
                // the request together with the flag.
                if (mLastScanRequest == null) {
                    return;
                }

                Logger3.log(TRACE_MODULE, "", "BleEngine onEnterForeground, now is scanning, restart scan");
                mBleEngine.startScan(mLastScanRequest.args);
            }
        }
    };


    @Override
    public void onCreate() {
        super.onCreate();
        // May be null; every action then falls back to a null result or NO_RESULT instead of
        // calling the engine.
        mBleEngine = DoorGuardInterface.getInterfaceImpl().getBleEngine(this.getContext());

        if (mBleEngine != null) {
            mBleEngine.initialize();
        }

        // The listener is registered only when this gray switch is on, and onDestroy checks the
        // same switch to unregister. Both calls must therefore see the same value, or the listener
        // stays registered.
        if (GrayUtil.fixBleBindBgScan()) {
            LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
            if (lifecycleMonitor != null) {
                lifecycleMonitor.registerAppStateListener(mAppStateListener);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (mBleEngine != null) {
            mBleEngine.release();
        }

        if (GrayUtil.fixBleBindBgScan()) {
            LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
            if (lifecycleMonitor != null) {
                lifecycleMonitor.unregisterAppStateListener(mAppStateListener);
            }
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mBleEngine != null) {
            mBleEngine.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mBleEngine != null) {
            mBleEngine.resume();
        }
    }

    @PluginAction(async = false)
    public ActionResponse checkEnv(ActionRequest request) {
        JSONObject result = null;
        if (mBleEngine != null) {
            result = mBleEngine.checkEnv(request.args);
        }
        // A missing engine still yields status OK, with a null result.
        return new ActionResponse(ActionResponse.Status.OK, result);
    }

    @PluginAction(async = false)
    public ActionResponse scanStart(ActionRequest request) {
        // The flag and request are recorded before the engine is called, so background and
        // foreground handling applies even when startScan reports a failure.
        mIsScanning.set(true);
        mLastScanRequest = request;
        JSONObject result = null;
        if (mBleEngine != null) {
            result = mBleEngine.startScan(request.args);
        }
        return new ActionResponse(ActionResponse.Status.OK, result);
    }

    @PluginAction(async = false)
    public ActionResponse scanStop(ActionRequest request) {
        mIsScanning.set(false);
        JSONObject result = null;
        if (mBleEngine != null) {
            result = mBleEngine.stopScan(request.args);
        }
        return new ActionResponse(ActionResponse.Status.OK, result);
    }

    @PluginAction(async = true)
    public ActionResponse request(final ActionRequest request) {
        if (mBleEngine != null) {
            // The engine answers through this callback, and responseResult then delivers the
            // answer on request.callbackId.
            mBleEngine.request(request.args, new BleResultCallback() {
                @Override
                public void onResult(JSONObject result) {
                    responseResult(request, result);
                }
            });
        } else {
            return new ActionResponse(ActionResponse.Status.NO_RESULT);
        }

        // furtherResponse tells the runtime that the real answer follows through callback; without
        // an engine the caller gets NO_RESULT at once instead.
        return ActionResponse.furtherResponse();
    }

    @PluginAction(async = false)
    public ActionResponse connectDevice(final ActionRequest request) {
        if (mBleEngine != null) {
            mBleEngine.connectDevice(request.args, new BleResultCallback() {
                @Override
                public void onResult(JSONObject result) {
                    responseResult(request, result);
                }
            });
        } else {
            return new ActionResponse(ActionResponse.Status.NO_RESULT);
        }

        return ActionResponse.furtherResponse();
    }

    @PluginAction(async = false)
    public ActionResponse bluetoothStatus(ActionRequest request) {
        JSONObject result = null;
        if (mBleEngine != null) {
            result = mBleEngine.bluetoothStatus(request.args);
        }
        return new ActionResponse(ActionResponse.Status.OK, result);
    }

    /**
     * Unwraps an engine envelope for the caller. For example, {"code":0,"result":{...}} yields the
     * inner result object, and {"code":5,"result":"timeout"} yields buildErrorResult(5,
     * "timeout"). An object without code yields error 3 with an empty message. All of these are
     * sent with status OK; only a null result is sent as NO_RESULT.
     */
    private void responseResult(ActionRequest request, JSONObject result) {
        JSONObject resultJson;
        if (result != null) {
            if (result.has(KEY_CODE)) {
                int code = result.optInt(KEY_CODE);
                if (code == RESULT_OK) {
                    resultJson = MiPushContentParser.getJson(result, KEY_RESULT);
                } else {
                    String message = result.optString(KEY_RESULT);
                    resultJson = buildErrorResult(code, message);
                }
            } else {
                resultJson = buildErrorResult(3, "");
            }

            callback(new ActionResponse(ActionResponse.Status.OK, resultJson), request.callbackId);
        } else {
            ActionResponse response = new ActionResponse(ActionResponse.Status.NO_RESULT);
            callback(response, request.callbackId);
        }
    }
}
