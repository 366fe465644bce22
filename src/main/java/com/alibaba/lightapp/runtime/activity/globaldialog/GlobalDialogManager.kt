/*
 * Shared entry point that remembers a caller's DialogCallback, launches GlobalDialogActivity and
 * relays the dialog's success or failure back to that caller. The callback is held weakly, so
 * results are dropped once the caller is collected.
 */
package com.alibaba.lightapp.runtime.activity.globaldialog

import android.app.Activity
import android.text.TextUtils
import com.alibaba.lightapp.runtime.plugin.device.DialogUtils
import java.lang.ref.WeakReference

object GlobalDialogManager : DialogUtils.DialogCallback {
    private var mCallbackRef: WeakReference<DialogUtils.DialogCallback?>? = null
    fun popDialog(activity: Activity, typeEnum: GlobalDialogTypeEnum?, args: String?, callback: DialogUtils.DialogCallback?) {
        if (typeEnum == null || TextUtils.isEmpty(args)) {
            return
        }
        // Each call replaces the previous reference, so only the latest caller hears results.
        mCallbackRef = WeakReference(callback)

        GlobalDialogActivity.popDialog(activity, typeEnum, args)
    }

    override fun dialogCallbackFail(e: java.lang.Exception?) {
        mCallbackRef?.get()?.dialogCallbackFail(e)
    }

    override fun dialogCallbackSuccess(buttonIndex: Int, callbackValue: String?) {
        mCallbackRef?.get()?.dialogCallbackSuccess(buttonIndex, callbackValue)
    }
}
