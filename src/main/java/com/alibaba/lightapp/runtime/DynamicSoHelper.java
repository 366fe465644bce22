/*
 * Preloads two native libraries, antplayer-2.0 and ijkffmpeg, through ResourceLoader. When the
 * scheme switch allows it, prelaod schedules four attempts on the main thread, at 0, 5, 10 and 15
 * seconds. Each attempt requests only the libraries whose static loaded flag is still false, and
 * only a success callback sets that flag. The two getters expose the flags to other code.
 */
package com.alibaba.lightapp.runtime;

import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.webview.SchemeHelper;
import com.alibaba.wukong.Callback;

import taurus.MainThreadHandler3;
import taurus.ResourceLoader;

public class DynamicSoHelper {
    /**
     * Set true once a load succeeds and never cleared, so later attempts skip that library.
     */
    private static boolean isAntplayerLoaded = false;
    private static boolean isIjkffmpegLoaded = false;
    private static final String TAG = "DynamicSoHelper";
    public static void prelaod() {
        MiniLogger.traceApp(TAG, "loadLightappRuntimeSo preload start");
        if (!SchemeHelper.isEnableLoadSoLibrary()) {
            MiniLogger.traceApp(TAG, TAG + " preload disable.");
            return;
        }

        // Later attempts retry a library that failed or has not yet reported success, so a load
        // still in progress may be requested again.
        loadLightappRuntimeSo(null, 0);
        loadLightappRuntimeSo(null, 5);
        loadLightappRuntimeSo(null, 10);
        loadLightappRuntimeSo(null, 15);
    }

    /**
     * delay is in seconds and is turned into milliseconds for postDelayed; for example, 15 gives
     * 15000 ms. Results go to callback when one is given; prelaod always passes null.
     */
    private static void loadLightappRuntimeSo(final Callback<String> callback, long delay) {

        MainThreadHandler3.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAntplayerLoaded) {
                    ResourceLoader.getInstance().load("antplayer-2.0", new ResourceLoader.LoadCallback<Void>() {
                        @Override
                        public void onStart() {
                        }

                        public void onSuccess(Void data) {
                            isAntplayerLoaded = true;
                            MiniLogger.traceApp(TAG, "loadLightappRuntimeSo antplayer-2.0 success");
                            if (callback != null) {
                                callback.onSuccess("antplayer-2.0");
                            }
                        }

                        public void onProgress(Void data, int progress) {
                        }

                        // A failure leaves the flag false, so the next scheduled attempt tries
                        // again.
                        public void onException(String errorCode, String errorMsg) {
                            MiniLogger.traceApp(TAG, "loadLightappRuntimeSo antplayer-2.0 fail " + errorCode + " " + errorMsg);
                            if (callback != null) {
                                callback.onException("antplayer-2.0", errorCode + " " + errorMsg);
                            }
                        }
                    });
                }

                if (!isIjkffmpegLoaded) {
                    ResourceLoader.getInstance().load("ijkffmpeg", new ResourceLoader.LoadCallback<Void>() {
                        @Override
                        public void onStart() {
                        }

                        public void onSuccess(Void data) {
                            isIjkffmpegLoaded = true;
                            MiniLogger.traceApp(TAG, "loadLightappRuntimeSo ijkffmpeg success");
                            if (callback != null) {
                                callback.onSuccess("ijkffmpeg");
                            }
                        }

                        public void onProgress(Void data, int progress) {
                        }

                        public void onException(String errorCode, String errorMsg) {
                            MiniLogger.traceApp(TAG, "loadLightappRuntimeSo ijkffmpeg fail " + errorCode + " " + errorMsg);
                            if (callback != null) {
                                callback.onException("ijkffmpeg", errorCode + " " + errorMsg);
                            }
                        }
                    });
                }
            }
        }, delay * 1000);
    }

    /**
     * Reports whether antplayer-2.0 has loaded successfully in this process.
     */
    public static boolean isIsAntplayerLoaded() {
        return isAntplayerLoaded;
    }

    public static boolean isIsIjkffmpegLoaded() {
        return isIjkffmpegLoaded;
    }
}
