/*
 * Stand-in for the conference media engine's (OWT) window helpers, which no registry serves: the
 * display rotation (Surface.ROTATION_*) of the window set in WindowRotationContextHelper, or of
 * the default display when none is set.
 */
package owt.base.utils;

import android.content.Context;
import android.view.WindowManager;

import org.webrtc.mozi.ContextUtils;
import org.webrtc.mozi.WindowRotationContextHelper;

public final class WindowUtils {
    private WindowUtils() {
    }

    public static int getDeviceRotation() {
        WindowRotationContextHelper.WindowContext windowContext = WindowRotationContextHelper.getWindowContext();
        if (windowContext != null) {
            return windowContext.getWindowRotation();
        }
        Context context = ContextUtils.getApplicationContext();
        if (context == null) {
            return 0;
        }
        WindowManager wm = (WindowManager) WindowRotationContextHelper.wrapGetRotationContext(context)
                .getSystemService(Context.WINDOW_SERVICE);
        return wm == null ? 0 : wm.getDefaultDisplay().getRotation();
    }
}
