/*
 * Static helpers for display rotation, the back camera's sensor orientation, angle normalisation
 * and screen size. VideoFrameRotator uses the angle constants and normalizeDegrees. Each helper
 * returns a fallback value when a context, service or camera is missing, and the camera query
 * catches any Throwable.
 */
package taurus;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import owt.base.log.OwtLog;

public class DeviceUtil2 {

    public static final int ORIENTATION_UNKNOWN = -1;
    public static final int ORIENTATION_0 = 0;
    public static final int ORIENTATION_90 = 90;
    public static final int ORIENTATION_180 = 180;
    public static final int ORIENTATION_270 = 270;

    private static final String TAG = "DeviceUtil";

    /**
     * Cached after the first successful lookup and shared by all callers, so later calls do not
     * use their context.
     */
    private static Display defaultDisplay;

    /**
     * Converts the Surface rotation index to degrees by multiplying by 90, so index 3 gives 270.
     * With no cached display and a null context or window manager it returns 0.
     */
    public static int getDisplayRotation(Context context) {
        int rotation;
        if (defaultDisplay != null) {
            rotation = defaultDisplay.getRotation();
        } else {
            if (context == null) return ORIENTATION_0;
            WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            if (wm == null) {
                return ORIENTATION_0;
            }
            defaultDisplay = wm.getDefaultDisplay();
            rotation = defaultDisplay.getRotation();
        }
        return rotation * 90;
    }

    /**
     * Passes CAMERA_FACING_BACK as the camera id. Returns -1 when there are no cameras or the
     * query throws.
     */
    public static int getCameraOrientation() {
        try {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            if (Camera.getNumberOfCameras() > 0) {
                Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, cameraInfo);
                return cameraInfo.orientation;
            }
        } catch (Throwable throwable) {
            OwtLog.e(TAG, "failed to get camera orientation: " + throwable.getMessage());
        }
        return -1;
    }

    /**
     * True unless the sensor reports 0 or 180 degrees, so 90, 270 and the -1 failure value all
     * count as rotated; a null context also yields true.
     */
    public static boolean isCameraRotated(Context appContext) {
        if (appContext == null) return true;
        boolean preRotated = true;
        int cameraOrientation = getCameraOrientation();
        if (cameraOrientation == 0 || cameraOrientation == 180) {
            preRotated = false;
        }
        return preRotated;
    }

    /**
     * Valid for inputs from -360 upward: -90 gives 270 and 450 gives 90, while -450 gives -90.
     */
    public static int normalizeDegrees(int degrees) {
        return (degrees + 360) % 360;
    }

    /**
     * Returns a 0x0 point when the context, window manager or display is missing. On API 23 and
     * later the display mode's physical size is used, then getRealSize on API 17 and later, and
     * before that the metrics size.
     */
    public static Point getScreenSize(Context appContext) {
        Point size = new Point();
        if (appContext == null) {
            return size;
        }
        WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return size;
        }
        Display display = wm.getDefaultDisplay();
        if (display == null) {
            return size;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Display.Mode displayMode = wm.getDefaultDisplay().getMode();
            if (displayMode != null) {
                size.x = displayMode.getPhysicalWidth();
                size.y = displayMode.getPhysicalHeight();
                return size;
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(size);
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            size.x = dm.widthPixels;
            size.y = dm.heightPixels;
        }
        return size;
    }
}
