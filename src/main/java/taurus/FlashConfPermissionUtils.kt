/*
 * Checks for and requests the two permissions the flash meeting needs: audio recording and the
 * overlay/background permission. Requests go through PermissionRequester2, whose result list is
 * reduced to a single granted or denied callback.
 */
package taurus

import android.Manifest
import android.app.Activity
import android.content.Context
import taurus.MediaPermissionUtils.PermissionCallback

object FlashConfPermissionUtils {
    const val TAG = "FlashConfPermissionUtils"

    /**
     * Both checks must pass, and the second runs only when the first succeeds.
     */
    fun hasRequiredPermissions(context: Context): Boolean {
        return PermissionUtils.hasRecordAudioPermission(context) && PermissionUtils.hasOverlayPermission(
            context
        )
    }

    // 麦克风 + 后台
    fun checkPermissions(activity: Activity, callback: PermissionCallback) {
        DebugLog2.log(TAG, "checkPermissions")
        // Both requests are added before requestPermissions, so they are issued as one batch.
        val requester: PermissionRequester2 = PermissionRequester2(activity)
        // 麦克风
        requester.addRequest(
            Manifest.permission.RECORD_AUDIO, true,
            activity.getString(R.string.and_conf_voip_record_permission_warn_tip_2)
        )
        // 后台
        requester.addRequest(
            Manifest.permission.SYSTEM_ALERT_WINDOW, true,
            activity.getString(R.string.and_conf_flash_conf_float_window_permission_warn_tip)
        )

        requester.requestPermissions(PermissionRequester2.PermissionCallback { permissionResults ->
            onPermissionResult(
                callback, permissionResults
            )
        })
    }

    /**
     * Turns the requester's result list into a single callback.
     */
    private fun onPermissionResult(
        callback: PermissionCallback,
        permissionResults: MutableList<String?>,
    ) {
        DebugLog2.log(
            TAG,
            "onPermissionResult: " + StringUtils3.join(
                ",",
                permissionResults
            )
        )
        // The outcome depends only on the list length: fewer than two entries means denied,
        // matching the two requests added in checkPermissions.
        if (permissionResults.size < 2) {
            callback.onDenied()
        } else {
            callback.onGranted()
        }
    }
}
