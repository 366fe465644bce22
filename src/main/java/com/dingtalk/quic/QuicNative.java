/*
 * Wraps the native QUIC library behind guarded Java entry points. A static initializer loads the
 * two libraries once and records success in a shared flag. Static setters install trace,
 * network-status and log handlers, pass network changes and run setup, but only when loading
 * succeeded, and otherwise do nothing. The instance methods upload and httpQuery call native code
 * when the libraries are loaded, and otherwise fail at once through the caller's callback with
 * error code 10000, so callers still get an answer.
 */
package com.dingtalk.quic;

import android.util.Log;

import com.dingtalk.gaea.base.ErrorResult;
import com.dingtalk.quic.http.UrlTaskContext;

import java.util.HashMap;

import taurus.DataPacket;

public class QuicNative {
    /**
     * Callback interface handed to native code for registering trace schemas and committing
     * dimension and metric values.
     */
    public interface TraceHandler {
        void onCommit(String moduleName, String pageName, HashMap<String, String> dims, HashMap<String, Double> metrics);

        void onRegister(String moduleName, String pageName, String[] dimensions, String[] metrics);
    }

    public interface StatusAvailableHandler {
        boolean onStatusAvailable();
    }

    public interface LogHandler {
        void onLogOut(int level, String log);
    }


    /**
     * Non-static inner class, so an instance can only be created through an enclosing QuicNative
     * instance.
     */
    public class UploadParams2 {
        public String bizType;
        public String filePath;
        public String fileName;
        public String contentType;
    }

    public interface UploadCallback {
        void onProgress(long written, long total);

        void onSuccess(String url, String quicUrl);

        void onFailure(long errorCode, String errorMessage);
    }

    /**
     * Also a non-static inner class; a key and value pair handed to nativeSetQuicSetting.
     */
    public class QuicSetting {
        public String settingKey;
        public String settingValue;
    }

    public enum QuicErrorType {
        /**
         * The sole error reported when the native libraries could not be loaded; its code and
         * message fill both failure paths below.
         */
        LOAD_LIBRARY_FAILURE(10000, "load gaea quic library failure"),;

        private int code;
        private String msg;

        QuicErrorType(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return msg;
        }
    }

    /**
     * Written only by the static initializer, so it is fixed once the class is initialized and
     * every guard reads the same value.
     */
    private static boolean loaded = false;
    private QuicSetting quicSetting;
    public final String tag = "gaea.quic";

    static {
        try {
            // gaea is loaded before quic_jni; if either load fails the flag stays false and no
            // native entry point is used through the guarded wrappers.
            System.loadLibrary("gaea");
            System.loadLibrary("quic_jni");
            loaded = true;
        } catch (Exception e) {
            loaded = false;
            Log.e("gaea.quic", "load gaea quic library failure .");
        } catch (Throwable t) {
            loaded = false;
            Log.e("gaea.quic", "load gaea quic library failure .");
        }
    }


    public static void setTraceHandler(TraceHandler traceHandler) {
        // When the libraries are missing the handler is silently dropped; the same holds for the
        // other static setters and setup().
        if (loaded)
            setNativeTraceHandler(traceHandler);
    }

    public static native void setNativeTraceHandler(TraceHandler traceHandler);

    public static void setNetworkHandler(StatusAvailableHandler networkHandler) {
        if (loaded)
            setNativeNetworkHandler(networkHandler);
    }

    public static void notifyNetworkChange(boolean isAvailable) {
        if (loaded)
            nativeNotifyNetworkChange(isAvailable);
    }

    public static native void setNativeNetworkHandler(StatusAvailableHandler networkHandler);

    public static native void nativeNotifyNetworkChange(boolean isAvailable);

    public static void setLogHandler(LogHandler logHandler) {
        if (loaded)
            setNativeLogHandler(logHandler);
    }

    public static native void setNativeLogHandler(LogHandler logHandler);

    public static void setup() {
        if (loaded)
            nativeSetup();
    }

    public static native void nativeSetup();


    public void setQuicSetting(QuicSetting quicSetting) {
        if (loaded) {
            // The setting is stored only when the libraries are loaded, so the field stays unset
            // when loading failed.
            this.quicSetting = quicSetting;
            nativeSetQuicSetting(this.quicSetting);
        }
    }

    public native void nativeSetQuicSetting(QuicSetting quicSetting);

    public void upload(UploadParams2 params, UploadCallback callback) {
        if (loaded) {
            nativeUpload(params, callback);
        } else {
            // With no callback, a failed load makes the call a silent no-op.
            if (null != callback) {
                Log.e("gaea.quic", "gaea quic library load failure, and trigger upload failure .");
                callback.onFailure(QuicErrorType.LOAD_LIBRARY_FAILURE.getCode(), QuicErrorType.LOAD_LIBRARY_FAILURE.
                        getMessage());
            }
        }
    }

    public native void nativeUpload(UploadParams2 params, UploadCallback callback);

    public void httpQuery(DataPacket dataPacket, UrlTaskContext context, UrlTaskContext.ResponseCallback callback) {
        if (loaded) {
            nativeHttpQuery(dataPacket, context, callback);
        } else {
            if (null != callback) {
                Log.e("gaea.quic", "gaea quic library load failure, and trigger upload failure .");
                // Builds the failure result from the same error type: the code as the string
                // "10000" and the status as the int 10000.
                ErrorResult errorResult = new ErrorResult();
                errorResult.setDevelopMessage(QuicErrorType.LOAD_LIBRARY_FAILURE.getMessage());
                errorResult.setCode(String.valueOf(QuicErrorType.LOAD_LIBRARY_FAILURE.getCode()));
                errorResult.setStatus(QuicErrorType.LOAD_LIBRARY_FAILURE.getCode());
                callback.onFailure(errorResult);
            }
        }
    }

    public native void nativeHttpQuery(DataPacket dataPacket, UrlTaskContext context, UrlTaskContext.ResponseCallback
            callback);

    public static boolean isLoaded() {
        return loaded;
    }
}
