/*
 * Checks and requests the camera, microphone and storage runtime permissions for a
 * FragmentActivity and reports the outcome through ResultCallback. Each request method answers
 * true at once below API 23 or when the permission is already held. Otherwise it asks
 * RxPermissions whether a rationale should be shown and passes that flag to the matching handle
 * method. A true flag leads straight to a new system request. A false one is split by a persisted
 * list of already-requested permissions: the first time, the permission is recorded and requested;
 * on later calls, a two-button dialog is shown that can open the permission settings. These
 * dialogs use fixed tags, which dismissPermissionDialogs looks up to close them.
 */
package taurus;

import android.Manifest.permission;
import android.os.Build;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.jalrovik.uisdk.R;
import com.jalrovik.uisdk.dialog.DoubleButtonDialog;
import com.jalrovik.uisdk.preference.MeetingKitSp;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    public static boolean hasCameraPermission(FragmentActivity activity) {
        // 0 equals PackageManager.PERMISSION_GRANTED, so this is true only while the camera grant
        // is held.
        return ContextCompat.checkSelfPermission(activity, permission.CAMERA) == 0;
    }

    public static boolean hasAudioPermission(FragmentActivity activity) {
        return ContextCompat.checkSelfPermission(activity, permission.RECORD_AUDIO) == 0;
    }

    public static boolean hasStoragePermission(FragmentActivity activity) {
        // Both read and write must be held, while the storage and gallery requests ask only for
        // write.
        return (ContextCompat.checkSelfPermission(activity, permission.WRITE_EXTERNAL_STORAGE) == 0 &&
                ContextCompat.checkSelfPermission(activity, permission.READ_EXTERNAL_STORAGE) == 0);
    }

    public static void dismissPermissionDialogs(FragmentActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // Each tag is dismissed only if a DoubleButtonDialog is found under it; a missing fragment
        // is null and fails instanceof. dismissAllowingStateLoss lets this run after the activity
        // has saved its state.
        Fragment fragment = fragmentManager.findFragmentByTag("galleryPermission");
        if (fragment instanceof DoubleButtonDialog) {
            ((DoubleButtonDialog) fragment).dismissAllowingStateLoss();
        }
        fragment = fragmentManager.findFragmentByTag("storagePermission");
        if (fragment instanceof DoubleButtonDialog) {
            ((DoubleButtonDialog) fragment).dismissAllowingStateLoss();
        }
        fragment = fragmentManager.findFragmentByTag("cameraPermission");
        if (fragment instanceof DoubleButtonDialog) {
            ((DoubleButtonDialog) fragment).dismissAllowingStateLoss();
        }
        fragment = fragmentManager.findFragmentByTag("audioPermission");
        if (fragment instanceof DoubleButtonDialog) {
            ((DoubleButtonDialog) fragment).dismissAllowingStateLoss();
        }
    }

    private static void handleStorageResult(RxPermissions rxPermissions, ResultCallback callback, FragmentActivity activity, Boolean granted) throws Exception {
        // Android shows a rationale only after an earlier denial without "don't ask again", so the
        // system prompt can still appear; its result goes straight to the callback.
        if (granted) {
            rxPermissions.request(permission.WRITE_EXTERNAL_STORAGE).j(callback::onResult);
        } else {
            MeetingKitSp spPermissionHelper = new MeetingKitSp(activity);
            // A false rationale means either never asked or permanently denied, and the stored
            // list tells the two apart; a null list is treated as empty.
            List<String> permissionList = spPermissionHelper.getRequestedPermissions();
            if (permissionList == null) {
                // 第一次申请权限，拒绝了则申请权限
                permissionList = new ArrayList<>();
            }

            // The permission is recorded before the request is made, so every later false
            // rationale for it leads to the dialog instead of a request.
            if (!permissionList.contains(permission.WRITE_EXTERNAL_STORAGE)) {
                // 第一次申请权限，拒绝了则申请权限
                permissionList.add(permission.WRITE_EXTERNAL_STORAGE);
                spPermissionHelper.setRequestedPermissions(permissionList);
                rxPermissions.request(permission.WRITE_EXTERNAL_STORAGE).j(callback::onResult);
            } else {
                //不是第一次申请权限
                String title = activity.getString(R.string.xy_dialog_alert_title);
                String message = activity.getString(R.string.xy_permission_request_storage, RomUtil.getAppName(activity)) +
                        "\n" + activity.getString(R.string.xy_permission_storage_permission);
                // This dialog is tagged "galleryPermission"; neither button invokes the callback
                // on this path.
                DoubleButtonDialog.show(activity.getSupportFragmentManager(), title, message,
                        null, null, new DoubleButtonDialog.ButtonClickListener() {
                            @Override
                            public void onPrimaryClick(Button view) {
                                RomUtil.openPermissionSettings(activity);
                            }

                            @Override
                            public void onSecondClick(Button view) {

                            }
                        }, "galleryPermission");
            }
        }
    }

    public static void requestStoragePermission(FragmentActivity activity, ResultCallback callback) {
        // Runtime permissions start at API 23 (M); earlier versions grant them at install, so true
        // is reported directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hasStoragePermission(activity)) {
                callback.onResult(true);
            } else {
                RxPermissions rxPermissions = new RxPermissions(activity);
                // The lambda's granted parameter carries the rationale flag, not a grant result.
                rxPermissions.shouldShowRequestPermissionRationale(activity, permission.WRITE_EXTERNAL_STORAGE)
                        .j(granted -> handleStorageResult(rxPermissions, callback, activity, granted));
            }
        } else {
            callback.onResult(true);
        }
    }

    private static void handleGalleryResult(RxPermissions rxPermissions, ResultCallback callback, FragmentActivity activity, Boolean granted) throws Exception {
        if (granted) {
            // Gallery access uses the same WRITE_EXTERNAL_STORAGE request and the same stored
            // entry as requestStoragePermission, so a first request through either one marks both
            // as already asked.
            rxPermissions.request(permission.WRITE_EXTERNAL_STORAGE)
                    .j(callback::onResult);
        } else {
            MeetingKitSp spPermissionHelper = new MeetingKitSp(activity);
            List<String> permissionList = spPermissionHelper.getRequestedPermissions();
            if (permissionList == null) {
                // 第一次申请权限，拒绝了则申请权限
                permissionList = new ArrayList<>();
            }
            if (!permissionList.contains(permission.WRITE_EXTERNAL_STORAGE)) {
                // 第一次申请权限，拒绝了则申请权限
                permissionList.add(permission.WRITE_EXTERNAL_STORAGE);
                spPermissionHelper.setRequestedPermissions(permissionList);
                rxPermissions.request(permission.WRITE_EXTERNAL_STORAGE)
                        .j(callback::onResult);
            } else {
                //不是第一次申请权限
                String title = activity.getString(R.string.xy_dialog_alert_title);
                String message = activity.getString(R.string.xy_permission_request_gallery, RomUtil.getAppName(activity)) +
                        "\n" + activity.getString(R.string.xy_permission_gallery_permission);
                // Tagged "storagePermission"; as in the storage flow, neither button calls back.
                DoubleButtonDialog.show(activity.getSupportFragmentManager(), title, message,
                        null, null, new DoubleButtonDialog.ButtonClickListener() {
                            @Override
                            public void onPrimaryClick(Button view) {
                                RomUtil.openPermissionSettings(activity);
                            }

                            @Override
                            public void onSecondClick(Button view) {

                            }
                        }, "storagePermission");
            }
        }
    }

    public static void requestGalleryPermission(FragmentActivity activity, ResultCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (hasStoragePermission(activity)) {
                callback.onResult(true);
            } else {
                RxPermissions rxPermissions = new RxPermissions(activity);
                rxPermissions.shouldShowRequestPermissionRationale(activity, permission.WRITE_EXTERNAL_STORAGE)
                        .j(granted -> handleGalleryResult(rxPermissions, callback, activity, granted));
            }
        } else {
            callback.onResult(true);
        }
    }

    private static void handleCameraResult(RxPermissions rxPermissions, ResultCallback callback, FragmentActivity activity, Boolean granted) throws Exception {
        if (granted) {
            // Same flow as storage, with the CAMERA permission.
            rxPermissions.request(permission.CAMERA)
                    .j(callback::onResult);
        } else {
            MeetingKitSp spPermissionHelper = new MeetingKitSp(activity);
            List<String> permissionList = spPermissionHelper.getRequestedPermissions();
            if (permissionList == null) {
                // 第一次申请权限，拒绝了则申请权限
                permissionList = new ArrayList<>();
            }
            if (!permissionList.contains(permission.CAMERA)) {
                // 第一次申请权限，拒绝了则申请权限
                permissionList.add(permission.CAMERA);
                spPermissionHelper.setRequestedPermissions(permissionList);
                rxPermissions.request(permission.CAMERA)
                        .j(callback::onResult);
            } else {
                //不是第一次申请权限
                String title = activity.getString(R.string.xy_dialog_alert_title);
                String message = activity.getString(R.string.xy_permission_request_camera, RomUtil.getAppName(activity)) +
                        "\n" + activity.getString(R.string.xy_permission_camera_permission);
                // Unlike the storage dialogs, both buttons report false first. The primary button
                // then opens the settings, so a grant made there shows up only on a later request.
                DoubleButtonDialog.show(activity.getSupportFragmentManager(), title, message,
                        null, null, new DoubleButtonDialog.ButtonClickListener() {
                            @Override
                            public void onPrimaryClick(Button view) {
                                callback.onResult(false);
                                RomUtil.openPermissionSettings(activity);
                            }

                            @Override
                            public void onSecondClick(Button view) {
                                callback.onResult(false);
                            }
                        }, "cameraPermission");

            }
        }
    }

    public static void requestCameraPermission(FragmentActivity activity, ResultCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hasCameraPermission(activity)) {
                callback.onResult(true);
            } else {
                RxPermissions rxPermissions = new RxPermissions(activity);
                // A false rationale here covers both a first request and a permanent denial;
                // handleCameraResult separates them.
                rxPermissions.shouldShowRequestPermissionRationale(activity, permission.CAMERA)
                        .j(granted -> handleCameraResult(rxPermissions, callback, activity, granted));
            }
        } else {
            callback.onResult(true);
        }
    }

    private static void handleAudioResult(RxPermissions rxPermissions, ResultCallback callback, FragmentActivity activity, Boolean granted) throws Exception {
        if (granted) {
            rxPermissions.request(permission.RECORD_AUDIO)
                    .j(callback::onResult);
        } else {
            MeetingKitSp spPermissionHelper = new MeetingKitSp(activity);
            List<String> permissionList = spPermissionHelper.getRequestedPermissions();
            if (permissionList == null) {
                // 第一次申请权限，拒绝了则申请权限
                permissionList = new ArrayList<>();
            }
            if (!permissionList.contains(permission.RECORD_AUDIO)) {
                // 第一次申请权限，拒绝了则申请权限
                permissionList.add(permission.RECORD_AUDIO);
                spPermissionHelper.setRequestedPermissions(permissionList);
                // Same flow as camera, with RECORD_AUDIO.
                rxPermissions.request(permission.RECORD_AUDIO)
                        .j(callback::onResult);
            } else {
                //不是第一次申请权限
                String title = activity.getString(R.string.xy_dialog_alert_title);
                String message = activity.getString(R.string.xy_permission_request_audio, RomUtil.getAppName(activity)) +
                        "\n" + activity.getString(R.string.xy_permission_audio_permission);
                // Tagged "audioPermission"; both buttons report false, as the camera dialog does.
                DoubleButtonDialog.show(activity.getSupportFragmentManager(), title, message,
                        null, null, new DoubleButtonDialog.ButtonClickListener() {
                            @Override
                            public void onPrimaryClick(Button view) {
                                callback.onResult(false);
                                RomUtil.openPermissionSettings(activity);
                            }

                            @Override
                            public void onSecondClick(Button view) {
                                callback.onResult(false);
                            }
                        }, "audioPermission");
            }
        }
    }

    public static void requestAudioPermission(FragmentActivity activity, ResultCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hasAudioPermission(activity)) {
                callback.onResult(true);
            } else {
                RxPermissions rxPermissions = new RxPermissions(activity);
                // The rationale flag for RECORD_AUDIO decides which branch handleAudioResult
                // takes.
                rxPermissions.shouldShowRequestPermissionRationale(activity, permission.RECORD_AUDIO)
                        .j(granted -> handleAudioResult(rxPermissions, callback, activity, granted));
            }
        } else {
            callback.onResult(true);
        }
    }

    /**
     * Receives true when the permission is held, is granted, or the device is below API 23, and
     * false from a denied request or from either button of the camera and audio dialogs.
     */
    public interface ResultCallback {
        void onResult(boolean hasPermission);
    }
}
