/*
 * Stand-in for MPaasScanService of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.mobile.bqcscanservice;

import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.view.TextureView;
import com.alipay.mobile.bqcscanservice.BQCCameraParam.MaEngineType;
import com.alipay.mobile.bqcscanservice.BQCScanEngine.EngineCallback;
import java.util.Map;

public class MPaasScanService {
    public void regScanEngine(String text, Object value, EngineCallback engineCallback) {
    }

    private String mScanType;
    private MaEngineType mMaEngineType = MaEngineType.ALL;

    /** Which engine scans (scanType) and, for the code engine, which code families it looks for. */
    public void setScanType(String scanType, MaEngineType maEngineType) {
        mScanType = scanType;
        mMaEngineType = maEngineType != null ? maEngineType : MaEngineType.ALL;
    }

    public String getScanType() {
        return mScanType;
    }

    public MaEngineType getMaEngineType() {
        return mMaEngineType;
    }

    private boolean mTorchOn;

    public boolean isTorchOn() {
        return mTorchOn;
    }

    private boolean mTorch;

    public void setTorch(boolean flag) {
        mTorch = flag;
    }

    private Camera mCamera;

    public Camera getCamera() {
        return mCamera;
    }

    public void serviceInit(Object value) {
    }

    private Map<String,String> mServiceParameters;

    public void setServiceParameters(Map<String,String> map) {
        mServiceParameters = map;
    }

    private CameraHandler mCameraHandler;

    public CameraHandler getCameraHandler() {
        return mCameraHandler;
    }

    public Object getCameraParam(String text) {
        return null;
    }

    private Rect mScanRegion;

    public void setScanRegion(Rect rect) {
        mScanRegion = rect;
    }

    private Rect mFocusArea;

    public void setFocusArea(Rect rect) {
        mFocusArea = rect;
    }

    private boolean mScanEnable;

    public void setScanEnable(boolean flag) {
        mScanEnable = flag;
    }

    public void serviceOut(Object value) {
    }

    private int mZoom;

    public void setZoom(int value) {
        mZoom = value;
    }

    private Object mDisplay;

    /** The view the engine draws the camera preview into (a SurfaceView or a TextureView). */
    public void setDisplay(SurfaceView surfaceView) {
        mDisplay = surfaceView;
    }

    public void setDisplay(TextureView textureView) {
        mDisplay = textureView;
    }
}
