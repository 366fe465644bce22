/*
 * Requests microphone and optionally camera permission for a conference, asking at most once per
 * session. The session's statistics map holds the flag that records the request.
 * checkMediaPermission reads that flag first; if it is absent, it runs requestMediaPermission and
 * wraps the caller's callback so the flag is set before the result is passed on.
 * requestMediaPermission turns the requester's list of granted permissions into a single grant or
 * denial.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.mozisdk.conf.IConfSession;

import java.util.Collection;
import java.util.List;

public class MediaPermissionUtils {
    /**
     * Statistics key whose value "1" marks a session whose media permissions were already
     * requested.
     */
    private static final String KEY_PERMISSION_CHECKED = "k_media_permission_checked";
    private static final String TAG = "MediaPermissionUtils";

    public interface PermissionCallback {
        void onDenied();

        void onGranted();
    }

    public static void checkMediaPermission(Activity activity, final IConfSession iConfSession, final boolean checkCamera, final PermissionCallback permissionCallback) {
        // A null session or null conf info returns without calling either callback.
        if (iConfSession == null || iConfSession.getConfInfo() == null) {
            Logger3.log("mozi_conf", TAG, "conf checkPermission failed: conf null");
            return;
        }
        Logger3.log("mozi_conf", TAG, "conf checkPermission start: " + iConfSession.hashCode());
        // The comparison ignores case. An already-checked session also returns silently, without
        // calling the callback.
        if (StringUtils3.equalsIgnoreCaseSafe(iConfSession.getStatistics().get(KEY_PERMISSION_CHECKED), "1")) {
            Logger3.log("mozi_conf", TAG, "conf checkPermission ignore: checked," + iConfSession.hashCode());
            return;
        }
        requestMediaPermission(activity, checkCamera, new PermissionCallback() {
            @Override
            public void onGranted() {
                // The session is marked on denial as well as on grant, so a user who refused is
                // not asked again in the same session.
                MediaPermissionUtils.markPermissionChecked(iConfSession);
                permissionCallback.onGranted();
            }

            @Override
            public void onDenied() {
                MediaPermissionUtils.markPermissionChecked(iConfSession);
                permissionCallback.onDenied();
            }
        });
    }

    public static void requestMediaPermission(Activity activity, final boolean checkCamera, final PermissionCallback permissionCallback) {
        Logger3.log("mozi_conf", TAG, "bizType checkPermission start");
        PermissionRequester2 permissionRequester2 = new PermissionRequester2(activity);
        // The microphone request is always added, each request with its own warning tip text.
        permissionRequester2.addRequest("android.permission.RECORD_AUDIO", true, AppContextHolder.getInstance().getContext().getString(ConfStringIds.and_conf_voip_record_permission_warn_tip_2));
        if (checkCamera) {
            permissionRequester2.addRequest("android.permission.CAMERA", false, AppContextHolder.getInstance().getContext().getString(ConfStringIds.and_conf_camera_permission_warn_tip));
        }
        permissionRequester2.requestPermissions(new PermissionRequester2.PermissionCallback() {
            @Override
            public void onPermissionResult(List<String> list) {
                Logger3.log("mozi_conf", MediaPermissionUtils.TAG, "onPermissionResult: " + StringUtils3.join(",", list));
                // The list is read as the granted permissions. A null or empty list means denied;
                // with checkCamera, both audio and camera must appear, and otherwise audio alone
                // is enough.
                if (CollectionUtils4.isEmpty((Collection) list)) {
                    permissionCallback.onDenied();
                } else if (checkCamera) {
                    if (list.contains("android.permission.RECORD_AUDIO") && list.contains("android.permission.CAMERA")) {
                        permissionCallback.onGranted();
                    } else {
                        permissionCallback.onDenied();
                    }
                } else if (list.contains("android.permission.RECORD_AUDIO")) {
                    permissionCallback.onGranted();
                } else {
                    permissionCallback.onDenied();
                }
            }
        });
    }

    /**
     * Does nothing for a null session. The stored "1" is the value checkMediaPermission later
     * compares against.
     */
    public static void markPermissionChecked(IConfSession iConfSession) {
        if (iConfSession != null) {
            Logger3.log("mozi_conf", TAG, "markPermissionChecked: " + iConfSession.hashCode());
            iConfSession.getStatistics().put(KEY_PERMISSION_CHECKED, "1");
        }
    }
}
