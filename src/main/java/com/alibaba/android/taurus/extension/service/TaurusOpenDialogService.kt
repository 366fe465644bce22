/*
 * A dialog plugin. safeShow and safeHide post the show or dismiss to the handler from
 * MainHandler2, and skip it if the activity is no longer valid when the post runs. It also creates
 * progress dialogs and builders that wrap TaurusAppcompatDialog.Builder. Nullable text becomes an
 * empty string, and each caller listener is wrapped in an adapter that tolerates null.
 */
package com.alibaba.android.taurus.extension.service

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import com.alibaba.android.dingtalk.extension.service.DialogService
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.taurus.uikit.widget.dialog.TaurusAppcompatDialog
import taurus.ActivityUtils
import taurus.MainHandler2

@RegisterPlugin("taurusOpenDialogService")
open class TaurusOpenDialogService : DialogService() {

    /**
     * No setup is done, so the other methods need no prior call.
     */
    override fun init() {

    }

    /**
     * Null arguments return silently. The dismiss is queued on the handler rather than run inside
     * this call.
     */
    override fun safeHide(activity: Activity?, dialog: Dialog?) {
        if (activity == null || dialog == null) {
            return
        }
        MainHandler2.getHandler().post(DismissRunnable(activity, dialog))
    }

    override fun safeShow(activity: Activity?, dialog: Dialog?) {
        if (activity == null || dialog == null) {
            return
        }
        MainHandler2.getHandler().post(ShowRunnable(activity, dialog))
    }

    /**
     * The cancelable flag and info text pass straight to a DDProgressDialog, which is returned
     * without being shown.
     */
    override fun createProgressDialog(activity: Activity, cancelable: Boolean, info: String): Dialog {
        val progressDialog = DDProgressDialog(activity)
        progressDialog.setCancelable(cancelable)
        progressDialog.setMessage(info)
        return progressDialog
    }

    override fun createDialogBuilder(activity: Activity): Builder {
        return TaurusOpenDialogBuilder(activity)
    }

    /**
     * Activity validity is checked when the runnable runs, not when it is posted, because the
     * activity may finish in between.
     */
    private class ShowRunnable(
        private val activity: Activity,
        private val dialog: Dialog
    ) : Runnable {

        override fun run() {
            if (!ActivityUtils.isActivityValid(activity)) {
                return
            }
            dialog.show()
        }
    }

    private class DismissRunnable(
        private val activity: Activity,
        private val dialog: Dialog
    ) : Runnable {

        override fun run() {
            if (!ActivityUtils.isActivityValid(activity)) {
                return
            }
            dialog.dismiss()
        }
    }

    /**
     * Every setter forwards to the wrapped Taurus builder and returns this, so calls can be
     * chained before create.
     */
    class TaurusOpenDialogBuilder constructor(context: Context) : Builder {
        private val builder: TaurusAppcompatDialog.Builder = TaurusAppcompatDialog.Builder(context)
        override fun setNegativeButton(text: String?, listener: DialogInterface.OnClickListener?): Builder {
            builder.setNegativeButton(text ?: "", NegativeClickListener(listener))
            return this
        }

        override fun setPositiveButton(text: String?, listener: DialogInterface.OnClickListener?): Builder {
            builder.setPositiveButton(text ?: "", PositiveClickListener(listener))
            return this
        }

        override fun setTitle(title: String?): Builder {
            builder.setTitle(title ?: "")
            return this
        }

        override fun setCancelable(cancelable: Boolean): Builder {
            builder.setCancelable(cancelable)
            return this
        }

        override fun setOnCancelListener(onCancelListener: DialogInterface.OnCancelListener?): Builder {
            builder.setOnCancelListener(CancelListener(onCancelListener))
            return this
        }

        override fun setMessage(message: String?): Builder {
            builder.setMessage(message ?: "")
            return this
        }

        override fun create(context: Context): Dialog {
            return builder.create()
        }

        /**
         * The wrappers give the Taurus builder a non-null listener even when the caller passes
         * null. A null caller listener turns the click into a no-op.
         */
        private class NegativeClickListener(
            private val listener: DialogInterface.OnClickListener?
        ) : DialogInterface.OnClickListener {

            override fun onClick(dialog: DialogInterface?, which: Int) {
                listener?.onClick(dialog, which)
            }
        }

        private class PositiveClickListener(
            private val listener: DialogInterface.OnClickListener?
        ) : DialogInterface.OnClickListener {

            override fun onClick(dialog: DialogInterface?, which: Int) {
                listener?.onClick(dialog, which)
            }
        }

        /**
         * Same pattern for cancel: a null caller listener makes cancellation report to no one.
         */
        private class CancelListener(
            private val listener: DialogInterface.OnCancelListener?
        ) : DialogInterface.OnCancelListener {

            override fun onCancel(dialog: DialogInterface?) {
                listener?.onCancel(dialog)
            }
        }
    }
}
