/*
 * The view side of the scan camera as ScanCameraPresenter drives it: the preview surface (a
 * SurfaceView or a texture view), the scan rectangle and focus region, the torch button, the zoom
 * hints from the decoder and the marker shown on a decoded code.
 */
package com.alibaba.lightapp.runtime.view.scan;

import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.alibaba.lightapp.runtime.view.camera.base.AspectRatio;
import com.alipay.mobile.mascanengine.MaScanResult;

public interface IScanCameraView {
    void initScanView();

    Rect initScanRect(Camera camera, int cameraRotation);

    Rect getFocusRegion();

    void resetScanTorch();

    void setTorchStateChangedListener(ScanToolView.OnTorchStateChangedListener listener);

    void onGetMaProportion(float ratio);

    void onGetAvgGray(boolean flashEnable, int avgGray);

    SurfaceView getSurfaceView();

    APTextureView getTextureView();

    boolean isUseNewSurface();

    void setCameraSurfaceListener(ScanCameraView.CameraSurfaceListener listener);

    void setAspectRatio(AspectRatio ratio);

    void onScanSuccess(MaScanResult scanResult);
}
