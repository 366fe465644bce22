/*
 * Start-up step that asks for storage and phone-state permissions and lets the launch go on
 * whether they are granted or not; a refusal first shows PermissionTipDialog.
 */
package taurus

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent

class PermissionCheckProcessor : IntentProcessor {

    companion object {
        const val TAG = "PermissionCheckProcessor"

        // 启动时需要申请的权限
        val permissions: Array<String> = arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
        )
    }

    override fun getTag(): String = TAG

    override fun shouldHandle(context: Context, intent: Intent): Boolean = true

    override fun getHookPoint(): String = "onCreateBlock"

    override fun process(
        context: Context,
        intent: Intent,
        callback: (Boolean, Boolean, Intent) -> Unit
    ) {
        // 申请权限（设置成功和设置失败回调）
        // PermissionHelper asks through an Activity; from any other context the request is denied.
        PermissionHelper
                .request(context as? Activity, permissions)
                .onGranted { onPermissionGranted(callback, intent) }
                .onDenied { onPermissionDenied(context, callback, intent) }
                .start()
    }

    /**
     * 权限设置成功回调
     */
    private fun onPermissionGranted(
            callback: (Boolean, Boolean, Intent) -> Unit,
            intent: Intent
    ) {
        TaurusLogger4.debug(TAG, "setTaskOnPermissionGranted")
        callback(false, false, intent)
    }

    /**
     * 权限设置失败回调
     */
    private fun onPermissionDenied(
            context: Context,
            callback: (Boolean, Boolean, Intent) -> Unit,
            intent: Intent
    ) {
        // 权限申请失败，弹窗
        PermissionTipDialog.show(context, permissions)
        TaurusLogger4.debug(TAG, "setTaskOnPermissionDenied")
        callback(false, false, intent)
    }
}
