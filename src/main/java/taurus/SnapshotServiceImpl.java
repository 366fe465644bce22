/*
 * Grabs one frame from the camera stream and hands it to the caller as a Bitmap. captureSnapshot
 * first checks the capturing flag, then the camera capture from the media service, then
 * doStopAudioCapture, and fails fast with a message for each. It then reuses or first obtains the
 * VideoSnapshotter, registers a one-shot ActionCallback through getSnapshot, and finally enables
 * the snapshotter. Success and failure are both posted to the main thread, and both clear the
 * capturing flag.
 */
package taurus;

import android.graphics.Bitmap;

import com.alibaba.android.mozisdk.conf.service.ServiceEngineRestrict;
import com.alibaba.android.mozisdk.conf.service.lazy.ServiceLoadRestrict;
import com.alibaba.android.mozisdk.mozi.client.capture.AbstractCameraCapture;

import owt.base.ActionCallback;
import owt.base.OwtError;

/**
 * snapshot of video stream, only for the camera
 */
@ServiceEngineRestrict(ServiceEngineRestrict.Scope.ALL)
@ServiceLoadRestrict(ServiceLoadRestrict.LoadScope.WHEN_USE)
public class SnapshotServiceImpl extends BaseService implements SnapshotService {
    private static final String TAG = "SnapshotService";

    /**
     * Read on the caller's thread and cleared inside the ActionCallback, hence volatile.
     */
    private volatile boolean capturing = false;
    private VideoSnapshotter actionCallback;

    @Override
    public void captureSnapshot(final Callback3<Bitmap> callback) {
        if (capturing) {
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages("Already capturing"));
            return;
        }

        AbstractCameraCapture cameraCapture = (AbstractCameraCapture)
                getSession().getMediaService().findCapturer("camera");
        if (null == cameraCapture) {
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages("No capture"));
            return;
        }

        if (!cameraCapture.doStopAudioCapture()) {
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages("Not capturing"));
            return;
        }

        // The snapshotter is looked up once through the media client's SDK client and passed to
        // removeCameraCallback on the camera capture. Later calls reuse it.
        if (actionCallback == null) {
            actionCallback = getSession().getNetworkMonitor().getSdkClient().getSnapshotter();
            cameraCapture.removeCameraCallback(actionCallback);
        }

        capturing = true;

        actionCallback.getSnapshot(new ActionCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap result) {
                deliver(result);
            }

            @Override
            public void onFailure(OwtError owtError) {
                ThreadUtils2.callOnMain(callback, CallResult.ofMessages(owtError.errorMessage));
                capturing = false;
            }

            private void deliver(Bitmap result) {
                ThreadUtils2.callOnMain(callback, result);

                capturing = false;
            }
        });

        // Enabling happens only after getSnapshot has registered the callback.
        actionCallback.setEnabled(true);
    }
}
