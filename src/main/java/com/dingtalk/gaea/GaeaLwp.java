/*
 * Wraps the native object from GaeaLwpNative behind a guard, so callers keep working when the
 * native libraries fail to load. A static block loads both libraries once per class load and
 * records whether it succeeded. Each instance then asks for the native object. Every method
 * forwards to that object only when both the load flag and the object are present; otherwise it
 * does nothing. Calls pass straight through in the order callers make them.
 */
package com.dingtalk.gaea;

import android.content.Context;
import android.util.Log;

import com.dingtalk.gaea.android.Gaea;
import com.dingtalk.gaea.jni.GaeaConfig;
import com.dingtalk.gaea.jni.GaeaConfigInterface;
import com.dingtalk.gaea.jni.GaeaLogInterface;
import com.dingtalk.gaea.jni.GaeaLwpCallback;
import com.dingtalk.gaea.jni.GaeaLwpNative;
import com.dingtalk.gaea.jni.GaeaRequest;
import com.dingtalk.gaea.jni.GaeaTokenDelegate;
import com.dingtalk.gaea.jni.GaeaTraceInterface;

public class GaeaLwp {

    private static final String TAG = "GaeaLwp";

    private static boolean sSoLoaded;

    static {
        try {
            // gaea is loaded before gaealwp_jni; if either throws, the flag stays false and every
            // method below becomes a no-op.
            System.loadLibrary("gaea");
            System.loadLibrary("gaealwp_jni");
            sSoLoaded = true;
        } catch (Throwable t) {
            sSoLoaded = false;
            Log.e(TAG, "Load gaea lwp library fail", t);
        }
    }

    public static GaeaLwp create() {
        return new GaeaLwp();
    }

    private GaeaLwpNative mGaeaLwp;

    private GaeaLwp() {
        // Without the libraries the field stays null, which the guards below also check.
        if (sSoLoaded) {
            mGaeaLwp = GaeaLwpNative.getGaeaLwpNative();
        }
    }

    public void init(Context context, GaeaConfig config, GaeaLwpCallback callback) {
        if (sSoLoaded && mGaeaLwp != null) {
            // Gaea.Initialize runs on every init call, before the config and callback reach the
            // native object.
            Gaea.Initialize(context);
            mGaeaLwp.init(config, callback);
        }
    }

    public void setTokenService(GaeaTokenDelegate tokenDelegate) {
        if (sSoLoaded && mGaeaLwp != null) {
            mGaeaLwp.setTokenService(tokenDelegate);
        }
    }

    public void setLogService(GaeaLogInterface logInterface) {
        if (sSoLoaded && mGaeaLwp != null) {
            mGaeaLwp.setLogService(logInterface);
        }
    }

    public void setTraceService(GaeaTraceInterface traceInterface) {
        if (sSoLoaded && mGaeaLwp != null) {
            mGaeaLwp.setTraceService(traceInterface);
        }
    }

    public void setConfigService(GaeaConfigInterface configInterface) {
        if (sSoLoaded && mGaeaLwp != null) {
            mGaeaLwp.setConfigService(configInterface);
        }
    }

    public void send(GaeaRequest request) {
        if (sSoLoaded && mGaeaLwp != null) {
            mGaeaLwp.send(request);
        }
    }

    public void destroy() {
        if (sSoLoaded && mGaeaLwp != null) {
            mGaeaLwp.destroy();
        }
    }
}
