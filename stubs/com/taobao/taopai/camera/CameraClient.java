/*
 * Stand-in for the maker's video SDK camera (served by no registry here; the camera engine is not
 * rebuilt): a camera controller that has no camera. It never opens one, has no characteristics, and
 * every auto focus it is asked for fails.
 */
package com.taobao.taopai.camera;

import android.content.Context;
import android.os.Handler;

import taurus.CameraCharacteristicSet;
import taurus.CameraController;
import taurus.CameraControllerFactory;

public class CameraClient implements CameraController {

    private final Context context;
    private final Handler handler;
    private final boolean oesTextureEnable;
    private final CameraControllerFactory<CameraController> helperFactory;
    private Callback callback;

    public CameraClient(Context context, Handler handler, boolean oesTextureEnable, CameraControllerFactory<CameraController> helperFactory) {
        this.context = context;
        this.handler = handler;
        this.oesTextureEnable = oesTextureEnable;
        this.helperFactory = helperFactory;
    }

    @Override
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public CameraCharacteristicSet getActiveCameraCharacteristicSet() {
        return null;
    }

    @Override
    public boolean isAutoFocusActive() {
        return false;
    }

    @Override
    public void autoFocus(float xRatio, float yRatio, int areaSize, AutoFocusCallback callback) {
        if (callback != null) {
            handler.post(() -> callback.onAutoFocus(false, this));
        }
    }

    @Override
    public void zoom(boolean zoomIn) {
        // no camera to zoom
    }
}
