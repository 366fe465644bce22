/*
 * Makes sure the app may use the camera before a conference turns video on: answers at once when
 * the permission is held, and otherwise asks for it and answers with the user's choice.
 */
package taurus;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.List;

public class CameraPermissionChecker {

    public interface CameraPermissionCallback {
        void onPermissionResult(boolean granted);
    }

    public static void check(Activity activity, final CameraPermissionCallback callback) {
        if (activity == null || callback == null) {
            return;
        }
        if (activity.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionResult(true);
            return;
        }
        new PermissionRequester2(activity)
                .addRequest(Manifest.permission.CAMERA, false, null)
                .requestPermissions(new PermissionRequester2.PermissionCallback() {
                    @Override
                    public void onPermissionResult(List<String> grantedPermissions) {
                        callback.onPermissionResult(grantedPermissions != null
                                && grantedPermissions.contains(Manifest.permission.CAMERA));
                    }
                });
    }

    public static void checkPermission(Activity activity, CameraPermissionCallback callback) {
        check(activity, callback);
    }

    public static void requestPermission(Activity activity, CameraPermissionCallback callback) {
        check(activity, callback);
    }

    public static void requestCameraPermission(Activity activity, CameraPermissionCallback callback) {
        check(activity, callback);
    }
}
