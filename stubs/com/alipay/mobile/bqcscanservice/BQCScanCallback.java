/*
 * Stand-in for BQCScanCallback of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.mobile.bqcscanservice;

public interface BQCScanCallback {
    void onParametersSetted(long postcode);

    void onCameraAutoFocus(boolean b);

    void onCameraManualFocusResult(boolean b);

    void onSurfaceAvaliable();

    void onStartingPreview();

    void onPreviewFrameShow();

    void onCameraFrameRecognized(boolean b, long l);

    void onFirstFrameRecognized();

    void onCameraOpened();

    void onCameraParametersSetFailed();

    void onCameraReady();

    void onSurfaceUpdated();

    void onCameraClose();

    void onError(BQCScanError bqcScanError);

    void onCameraErrorResult(int i);

    void onSetEnable();

    void onOuterEnvDetected(boolean b);

    void onEngineLoadSuccess();

    void onPreOpenCamera();
}
