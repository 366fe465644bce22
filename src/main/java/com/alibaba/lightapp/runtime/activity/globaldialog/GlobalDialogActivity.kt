/*
 * Shows one dialog inside its own activity and closes the activity when that dialog is dismissed.
 * The dialog's type comes from an enum and its settings from a JSON argument string. popDialog
 * packs the type and args into the launch intent, and onCreate reads them back. onCreate then
 * builds a DialogUtils with this activity as the dismiss listener and posts showModal with
 * GlobalDialogManager as the result callback. A missing extra, malformed JSON or an unhandled type
 * ends the activity at once, and both opening and closing turn off the transition animation.
 */
package com.alibaba.lightapp.runtime.activity.globaldialog

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.alibaba.android.dingtalkui.activity.BaseUIActivity
import com.alibaba.lightapp.runtime.plugin.device.DialogUtils
import org.json.JSONException
import org.json.JSONObject
import taurus.Logger
import taurus.MainHandler

class GlobalDialogActivity : BaseUIActivity(), DialogInterface.OnDismissListener {
    companion object {
        private const val TAG = "GlobalDialogActivity"
        private const val KEY_TYPE = "type"
        private const val KEY_ARGS = "args"

        /**
         * Nothing is launched unless both a type and a non-empty args string are given, so
         * onCreate's own checks only guard other launches.
         */
        fun popDialog(activity: Activity, typeEnum: GlobalDialogTypeEnum?, args: String?) {
            if (typeEnum == null || TextUtils.isEmpty(args)) {
                return
            }
            val intent = Intent(activity, GlobalDialogActivity::class.java)
            // The enum travels as a Serializable extra and is cast back from getSerializableExtra
            // in onCreate.
            intent.putExtra(KEY_TYPE, typeEnum)
            intent.putExtra(KEY_ARGS, args)
            activity.startActivity(intent)
        }
    }

    private var mTypeEnum: GlobalDialogTypeEnum? = null
    private var mArgs: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Zero resource ids turn off the enter animation; finish does the same for the exit.
        overridePendingTransition(0, 0);
        if (intent == null) {
            finish()
            return
        }
        mTypeEnum = intent.getSerializableExtra(KEY_TYPE) as GlobalDialogTypeEnum
        mArgs = intent.getStringExtra(KEY_ARGS)
        if (mTypeEnum == null || mArgs.isNullOrEmpty()) {
            finish()
            return
        }
        try {
            val paramObj = JSONObject(mArgs)
            val dialogUtils = DialogUtils(this)
            dialogUtils.setOnDismissListener(this)
            mTypeEnum?.let { type ->
                when (type) {
                    GlobalDialogTypeEnum.Modal -> {
                        // Posting queues the display behind the current main-thread work, so it
                        // runs after onCreate returns.
                        MainHandler.getInstance().post {
                            // GlobalDialogManager receives the button result and relays it to the
                            // most recently registered caller.
                            dialogUtils.showModal(paramObj, GlobalDialogManager)
                        }
                    }
                    else -> {
                        // Only Modal is handled; any other type closes the activity without
                        // showing anything.
                        finish()
                    }
                }
            }
        } catch (e: JSONException) {
            // A JSON error is only logged, and no failure is reported to GlobalDialogManager's
            // callback.
            Logger.log("JsApi", TAG, "exception:" + e.message)
            finish()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        finish()
    }

    /**
     * Every exit, including onDismiss and the early returns in onCreate, goes through here, so
     * none of them animates.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0);
    }
}
