/*
 * Stand-in for the AMap SDK (maps, location, search), which no registry serves: the location client. This host has no positioning engine, so a started client
 * answers its listener, on the main thread, with a location whose error code says the service is
 * unavailable (once, or at each interval for a continual client); it never reports a fix that did not happen.
 */
package com.amap.api.location;

import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private static boolean privacyAgreed;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
    }

    public static void updatePrivacyAgree(Context context, boolean agreed) {
        privacyAgreed = agreed;
    }

    public static void updatePrivacyShow(Context context, boolean shown, boolean contained) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void enableBackgroundLocation(int notificationId, Notification notification) {
    }

    public void startLocation() {
        started = true;
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started || listener == null) {
                    return;
                }
                AMapLocation failure = new AMapLocation("lbs");
                failure.setErrorCode(AMapLocation.ERROR_CODE_SERVICE_UNAVAILABLE);
                failure.setErrorInfo(privacyAgreed ? "location service unavailable" : "privacy not agreed");
                listener.onLocationChanged(failure);
                if (option.isOnceLocation()) {
                    started = false;
                } else if (started) {
                    // A continual client answers again at its interval, as the SDK does, until stopped.
                    handler.postDelayed(this, option.getInterval());
                }
            }
        });
    }

    public boolean isStarted() {
        return started;
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
