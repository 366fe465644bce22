/*
 * Wraps a CameraCapturer and forwards nearly every call to it. It keeps its own capturing flag, so
 * start and stop are idempotent and a start needs the CAMERA permission. The front-facing flag,
 * the screencast flag and the video source info are cached after the first query; only the
 * front-facing flag is reset, on each camera switch. getWrappedObject exposes the delegate through
 * IPCWrapperInterface.
 */
package taurus;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Process;

import org.webrtc.mozi.CameraVideoCapturer;
import org.webrtc.mozi.CapturerObserver;
import org.webrtc.mozi.OnCameraPreviewFrameListener;
import org.webrtc.mozi.SurfaceTextureHelper;

import owt.base.Stream;
import owt.base.ipc.IPCWrapperInterface;
import owt.base.log.OwtLog;

public class CameraVideoCaptureProxy implements IPCWrapperInterface, CameraCapturer {
    private static String TAG = "CameraVideoCaptureProxy";

    private CameraCapturer delegate;
    /**
     * Tracks only starts and stops made through this proxy, not the delegate's own state.
     */
    private boolean capturing;
    /**
     * Cached on the first non-null value; if the delegate returns null, the next call asks it
     * again.
     */
    private Stream.StreamSourceInfo.VideoSourceInfo videoSourceInfo;
    /**
     * Null means not yet known; filled by isFrontFacing and cleared by each switchCamera.
     */
    private Boolean cachedFrontFacing;
    /**
     * Filled on the first isScreencast call and never cleared.
     */
    private Boolean cachedScreencast;
    private Context context;

    public CameraVideoCaptureProxy(CameraCapturer delegate, Context context) {
        this.delegate = delegate;
        this.context = context;
    }

    public CameraCapturer getDelegate() {
        return delegate;
    }

    /**
     * Checks the permission for this process's own pid and uid.
     */
    private boolean hasCameraPermission() {
        return context.checkPermission(
                Manifest.permission.CAMERA, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void setSharedTexture(boolean sharedTexture){
        delegate.setSharedTexture(sharedTexture);
    }

    @Override
    public void setOutputFormatRequest(int width, int height, int mxWidth){
        delegate.setOutputFormatRequest(width, height, mxWidth);
    }

    @Override
    public void setDisplayOrientation(int rotate) {
        delegate.setDisplayOrientation(rotate);
    }

    @Override
    public void switchCamera(CameraVideoCapturer.CameraSwitchHandler switchHandler) {
        delegate.switchCamera(switchHandler);
        // Cleared right after the switch request so the next isFrontFacing asks the delegate again
        // instead of returning the old camera's facing.
        cachedFrontFacing = null;
    }

    @Override
    public void switchCamera(CameraIntent cameraIntent, CameraVideoCapturer.CameraSwitchHandler switchHandler) {
        delegate.switchCamera(cameraIntent,switchHandler);
        cachedFrontFacing = null;
    }

    @Override
    public void setPreviewCallbackWithBuffer(Camera.PreviewCallback previewCallback) {
        delegate.setPreviewCallbackWithBuffer(previewCallback);
    }

    @Override
    public void setPreviewCallbackEnable(boolean enable) {
        delegate.setPreviewCallbackEnable(enable);
    }

    @Override
    public void setPreviewFrameListener(OnCameraPreviewFrameListener previewFrameListener) {
        delegate.setPreviewFrameListener(previewFrameListener);
    }

    @Override
    public void addVideoEffectAtFirst(VideoSource videoEffect){
        delegate.addVideoEffectAtFirst(videoEffect);
    }

    @Override
    public void addVideoEffectAtLast(VideoSource videoEffect){
        delegate.addVideoEffectAtLast(videoEffect);
    }

    @Override
    public String getFrameStatistics(){
        return delegate.getFrameStatistics();
    }

    @Override
    public boolean isFrontFacing() {
        if (cachedFrontFacing == null) {
            cachedFrontFacing = delegate.isFrontFacing();
        }

        return cachedFrontFacing;
    }

    @Override
    public boolean isCapturing() {
        return capturing;
    }

    @Override
    public int getWidth() {
        return delegate.getWidth();
    }

    @Override
    public int getHeight() {
        return delegate.getHeight();
    }

    @Override
    public int getPublishWidth() {
        return delegate.getPublishWidth();
    }

    @Override
    public int getPublishHeight() {
        return delegate.getPublishHeight();
    }

    @Override
    public int getFps() {
        return delegate.getFps();
    }

    @Override
    public int getRotation() {
        return delegate.getRotation();
    }

    @Override
    public Stream.StreamSourceInfo.VideoSourceInfo getVideoSource() {
        if (videoSourceInfo == null) {
            videoSourceInfo = delegate.getVideoSource();
        }

        return videoSourceInfo;
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext, CapturerObserver capturerObserver) {
        delegate.initialize(surfaceTextureHelper, applicationContext, capturerObserver);
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        // A start happens only when not already capturing and the permission is granted. Without
        // the permission nothing is started and capturing stays false; the log prints only the
        // flag.
        if(capturing == false && hasCameraPermission()) {
            delegate.startCapture(width, height, framerate);
            capturing = true;
        }else{
            OwtLog.i(TAG, "[startCapture] no need startCapture, mCapturing=" + capturing);
        }
    }

    @Override
    public void startCapture() {
        if(capturing == false && hasCameraPermission()) {
            // Sets capturing only after the delegate call returns, so a throwing start leaves the
            // proxy marked as not capturing.
            delegate.startCapture();
            capturing = true;
        }else{
            OwtLog.i(TAG, "[startCapture] no need startCapture, mCapturing=" + capturing);
        }
    }

    @Override
    public void stopCapture() throws InterruptedException {
        // Returns early unless this proxy started capture. If the delegate throws
        // InterruptedException, capturing stays true.
        if(!capturing){
            return;
        }

        delegate.stopCapture();
        capturing = false;
    }

    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {
        delegate.changeCaptureFormat(width, height, framerate);
    }

    @Override
    public void dispose() {
        // Does not reset capturing or the cached values.
        delegate.dispose();
    }

    @Override
    public boolean isScreencast() {
        if (cachedScreencast == null) {
            cachedScreencast = delegate.isScreencast();
        }

        return cachedScreencast;
    }

    @Override
    public Object getWrappedObject() {
        return getDelegate();
    }

    @Override
    public void setMirror(boolean b){
        delegate.setMirror(b);
    }
}
