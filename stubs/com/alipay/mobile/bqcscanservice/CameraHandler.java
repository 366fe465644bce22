/*
 * Stand-in for CameraHandler of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.mobile.bqcscanservice;

import android.app.Activity;
import java.util.Map;

public class CameraHandler {
    public void onSurfaceViewAvailable() {
    }

    public void init(Activity activity, BQCScanCallback bQCScanCallback) {
    }

    public void configAndOpenCamera(Map<String,Object> map) {
    }

    public void closeCamera() {
    }

    public void release(long value) {
    }
}
