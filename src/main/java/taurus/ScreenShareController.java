/*
 * Runs a screen share from the call screen. startShare first makes sure the app may draw over
 * other apps (the settings page returns with request 1235 and onOverlayPermissionGranted), then
 * asks for screen capture (request 1234, answered by onCaptureResult). A granted capture starts
 * RecordService with the result (extras "code" and "data") and the SDK's screen dual stream (type
 * 0). Once the SDK reports the share running (onShareStarted), ScreenShareFloatManager shows its
 * floating toolbar while the call screen is in the background and hides it while it is in front.
 * Stopping from that toolbar, stopShare or release end the capture and the stream. Far-end
 * annotation lines go to the floating window.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.log.L;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.ainemo.sdk.otf.NemoSDK;
import com.jalrovik.uisdk.share.screen.RecordService;

import java.util.ArrayList;

public class ScreenShareController {
    private static final String TAG = "ScreenShareController";
    private static final int REQUEST_CAPTURE = 1234;
    private static final int REQUEST_OVERLAY = 1235;
    /** The SDK's dual-stream type of a screen share. */
    private static final int DUAL_STREAM_SCREEN = 0;

    private final Activity activity;
    /** From a granted capture until the share stops. */
    private boolean sharing;
    /** True between startShare and the capture answer, so an overlay grant goes on to capture. */
    private boolean pendingShare;
    /** Set once the SDK reports the share running; the floating toolbar shows only then. */
    private boolean shareStarted;

    public ScreenShareController(Activity activity) {
        this.activity = activity;
    }

    public void startShare() {
        if (sharing) {
            return;
        }
        pendingShare = true;
        if (!SystemPermissionUtil.canDrawOverlays(activity)) {
            activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())), REQUEST_OVERLAY);
            return;
        }
        requestCapture();
    }

    private void requestCapture() {
        MediaProjectionManager manager =
                (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        activity.startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CAPTURE);
    }

    public void onOverlayPermissionGranted() {
        if (pendingShare && !sharing) {
            requestCapture();
        }
    }

    /** Called with a granted capture (RESULT_OK); starts capturing and the screen stream. */
    public void onCaptureResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAPTURE || !pendingShare) {
            return;
        }
        L.i(TAG, "onCaptureResult: " + resultCode);
        pendingShare = false;
        sharing = true;
        Intent service = new Intent(activity, RecordService.class);
        service.putExtra("code", resultCode);
        service.putExtra("data", data);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity.startForegroundService(service);
        } else {
            activity.startService(service);
        }
        ScreenShareFloatManager.getInstance().setListener(code -> onFloatWindowResult(code));
        NemoSDK.getInstance().dualStreamStart(DUAL_STREAM_SCREEN, true);
    }

    /**
     * CODE_0: stop chosen on the floating toolbar, so the stream stops (the SDK's idle report then
     * calls stopShare). CODE_1: back to the app, so the call screen comes to the front.
     */
    private void onFloatWindowResult(int code) {
        if (code == ResultCallback15.CODE_0) {
            NemoSDK.getInstance().dualStreamStop(DUAL_STREAM_SCREEN);
        } else if (code == ResultCallback15.CODE_1) {
            Intent intent = new Intent(activity, activity.getClass());
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivity(intent);
        }
    }

    /** The SDK reports the share running; the call screen has moved to the back. */
    public void onShareStarted() {
        if (sharing) {
            shareStarted = true;
            ScreenShareFloatManager.getInstance().show();
        }
    }

    public void onActivityResume() {
        if (sharing) {
            ScreenShareFloatManager.getInstance().hide(false);
        }
    }

    public void onActivityStop() {
        if (sharing && shareStarted) {
            ScreenShareFloatManager.getInstance().show();
        }
    }

    public boolean isSharing() {
        return sharing;
    }

    /** Ends capture and hides the floating toolbar, clearing its annotations. */
    public void stopShare() {
        L.i(TAG, "stopShare, sharing: " + sharing);
        pendingShare = false;
        if (!sharing) {
            return;
        }
        sharing = false;
        shareStarted = false;
        ScreenShareFloatManager.getInstance().hide(true);
        ScreenShareFloatManager.getInstance().setListener(null);
        activity.stopService(new Intent(activity, RecordService.class));
    }

    /** Dropped while the floating window is hidden, as it is what draws them. */
    public void drawAnnotations(ArrayList<String> messages) {
        if (sharing && ScreenShareFloatManager.getInstance().isShowing()) {
            ScreenShareFloatManager.getInstance().onLinesReceived(messages);
        }
    }

    /** The call screen is going away: a running share stops with it. */
    public void release() {
        if (sharing) {
            NemoSDK.getInstance().dualStreamStop(DUAL_STREAM_SCREEN);
        }
        stopShare();
    }
}
