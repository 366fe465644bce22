/*
 * Stand-in for IOnMaSDKDecodeInfo of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.mobile.mascanengine;

public interface IOnMaSDKDecodeInfo {
    void onGetMaProportion(float maProportion);

    void onGetAvgGray(int avgGray);

    void onGetMaProportionAndSource(float maProportion, int proportionSource);

    void onGetWhetherFrameBlur(float avgGray, float lowGrayProportion, boolean maybeBlurFrame);

    void onGetWhetherFrameBlurSVM(boolean bForceClear, long tExtractFeature, long tSVMPredict);

    void onGetRecognizeStage(int stage);

    default void onTorchViewClicked() {
    }

    default void setZoom(float zoomRatio) {
    }

    default void onZoomChanged(float zoomRatio) {
    }

    default void onGalleryClicked() {
    }

    default void onFocusRequested() {
    }
}
