/*
 * Builds the confirmation dialogs for live streaming in a conference: real-name authentication,
 * agreement acceptance, stopping, taking over as host and upgrading. Each public function first
 * checks that the context is an active activity, and if it is not, logs and returns without
 * showing anything. Button handlers pass the user's choice either to a Callback3 or straight to
 * the LiveManager for the session, which is looked up again at click time. The agreement texts put
 * a clickable span over the regulation title, and LinkMovementMethod routes taps on it to the
 * span's onClick, which opens the regulations page.
 */
package taurus

import android.content.Context
import android.content.DialogInterface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.utils.DDLog

object LiveConfirmDialog {
    const val TAG = "LiveConfirmDialog"
    /**
     * Reports true through the callback on confirm and null on cancel, so callers must read null
     * as refusal rather than expect false.
     */
    fun showRealNameAuthDialog(context: Context, callback: Callback3<Boolean?>) {
        if (!ActivityUtils.isActivityAlive(context)) {
            DDLog.d(TAG, "showStart() context is empty")
            return
        }
        val builder = DialogThemes.createDialogBuilder(context)
        builder.setTitle(R.string.dt_conf_live_real_name_auth_title)
            .setMessage(R.string.dt_conf_live_real_name_require)
            .setPositiveButton(
                R.string.dt_conf_live_real_name_auth_confirm,
                DialogInterface.OnClickListener { _: DialogInterface?, _: Int ->
                    callback.onSuccess3(true)
                    builder.dismiss()
                })
            .setNegativeButton(
                R.string.dt_common_cancel,
                DialogInterface.OnClickListener { _: DialogInterface?, _: Int ->
                    callback.onSuccess3(null)
                    builder.dismiss()
                })
        builder.show()
    }

    /**
     * Only the Agree button reports back, always with null as data; Cancel has no listener of its
     * own.
     */
    fun showAgreementDialog(context: Context?, session: IConfSession?, callback: Callback3<Any?>?) {
        if (context == null || !ActivityUtils.isActivityAlive(context)) {
            DDLog.d(TAG, "showStart context is null or not active")
            return
        }
        val regulation = context.getString(R.string.dt_conf_live_ding_agreement)
        val start = context.getString(R.string.dt_conf_live_start)
        val agreement = context.getString(
            R.string.dt_conf_live_user_agreement_description_dialog,
            regulation,
            start
        )
        // The formatted text must contain the regulation title verbatim; if indexOf finds nothing,
        // the dialog is not shown at all.
        val index = agreement.indexOf(regulation)
        if (index < 0) {
            DDLog.d(TAG, "showStart index invalid")
            return
        }
        val spannableString = SpannableString(agreement)
        // The span covers just the title: a title found at index 12 with length 8 spans 12 up to,
        // but not including, 20.
        spannableString.setSpan(
            LiveAgreementSpan(session, context),
            index,
            index + regulation.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // The TextView is wrapped in the dialog theme so its text style matches the dialog; top
        // and side padding use the dialog padding, bottom is zero.
        val tvDescription = TextView(DialogThemes.wrapWithDialogTheme(context))
        tvDescription.setText(spannableString)
        // Without LinkMovementMethod the span still draws as a link, but taps never reach its
        // onClick.
        tvDescription.movementMethod = LinkMovementMethod.getInstance()
        tvDescription.setPadding(Dimens.dialogPadding, Dimens.dialogPadding, Dimens.dialogPadding, 0)
        val builder = DialogThemes.createDialogBuilder(context)
        builder.setView(tvDescription)
            .setPositiveButton(
                R.string.dt_common_agree,
                DialogInterface.OnClickListener { _: DialogInterface?, _: Int ->
                    callback?.onSuccess3(null)
                })
            .setNegativeButton(
                R.string.dt_common_cancel,
                null
            )
        builder.show()
    }

    /**
     * On confirm, stops the stream when the session has a LiveManager and then reports true, even
     * when no manager was found.
     */
    fun showStopDialog(context: Context?, session: IConfSession?, callback: Callback3<Any?>) {
        if (!ActivityUtils.isActivityAlive(context)) {
            DDLog.d(TAG, "showStop() context is not active")
            return
        }
        val builder = DialogThemes.createDialogBuilder(context)
        builder.setMessage(R.string.dt_conf_live_stop_confirm)
            .setPositiveButton(
                R.string.dt_conf_common_pause,
                DialogInterface.OnClickListener { _: DialogInterface?, _: Int ->
                    LiveManager.getLiveManager(session)?.stopLive2()
                    callback.onSuccess3(true)
                })
            .setNegativeButton(
                R.string.dt_common_cancel,
                null
            )
        builder.show()
    }

    /**
     * Requires a session with an existing LiveManager, then offers to stop the stream or to accept
     * the agreement and keep it going.
     */
    fun showBecomeHostDialog(context: Context?, session: IConfSession?, eventReason: String?) {
        if (session == null || !ActivityUtils.isActivityAlive(context)) {
            DDLog.d(TAG, "showBecomeHost() context is not active")
            return
        }
        if (LiveManager.getLiveManager(session) == null) {
            DDLog.d(TAG, "liveManager is null")
            return
        }
        // The layout's root must be a TextView, otherwise the cast throws ClassCastException.
        val layout = LayoutInflater.from(DialogThemes.wrapWithDialogTheme(context))
            .inflate(R.layout.layout_conf_live_become_host_tip, null) as TextView
        // eventReason picks the tip sentence: one for a handover caused by the host leaving,
        // another otherwise.
        bindBecomeHostTip(
            context,
            session,
            layout,
            ConfUtils3.isHostTransferByHostLeave(eventReason)
        )
        val dialog = DialogThemes.createDialogBuilder(context)
            .setView(layout)
            .setNegativeButton(
                R.string.dt_conf_live_cmd_stop,
                DialogInterface.OnClickListener { _: DialogInterface?, _: Int ->
                    LiveManager.getLiveManager(session)?.stopLive2()
                })
            .setPositiveButton(
                R.string.dt_conf_live_agree_and_continue,
                DialogInterface.OnClickListener { _: DialogInterface?, _: Int ->
                    val manager = LiveManager.getLiveManager(session) ?: return@OnClickListener
                    // The pending-start flag is set first; a stream that is not running is
                    // started, while a running one only has its layout refreshed from the current
                    // session.
                    manager.pendingStart = true
                    if (!manager.isLiveRunning()) {
                        manager.notifyLiveStart()
                    } else {
                        manager.updateLayout(ConfLiveHelper.createCurrentLayoutInfo(session))
                    }
                }).create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    private fun bindBecomeHostTip(
        context: Context?,
        session: IConfSession?,
        layout: TextView,
        isTransferByHostLeave: Boolean
    ) {
        if (context == null || session == null) {
            return
        }
        val tip = if (isTransferByHostLeave) {
            context.getString(R.string.dt_conf_you_have_been_set_to_host_by_host_leave)
        } else {
            context.getString(R.string.dt_conf_be_host_by_leave)
        }
        val regulation = context.getString(R.string.dt_conf_live_ding_agreement)
        val continueStr = context.getString(R.string.dt_conf_live_continue)
        val agreement = context.getString(
            R.string.dt_conf_live_user_agreement_description_dialog,
            regulation,
            continueStr
        )
        // Joins the tip and the agreement with a full-width comma; the title is searched in the
        // combined text, so its index already includes the tip's length.
        val spannableString = SpannableStringBuilder(tip).append('，').append(agreement)
        val index = spannableString.indexOf(regulation)
        // If the title is missing, nothing is set on the TextView and the dialog still shows the
        // layout's own text.
        if (index < 0) {
            DDLog.d(TAG, "showTransferHostUserAgreement index invalid")
            return
        }
        spannableString.setSpan(
            HostAgreementSpan(session, context),
            index,
            index + regulation.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        layout.setText(spannableString)
        layout.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Confirming opens the live guide through the session's LiveManager; cancelling does nothing
     * more.
     */
    fun showUpgradeDialog(context: Context, session: IConfSession?) {
        if (session == null || !ActivityUtils.isActivityAlive(context)) {
            DDLog.d(TAG, "showUpgrade() context is not active")
            return
        }
        val builder = DialogThemes.createDialogBuilder(context)
        builder.setMessage(R.string.dt_conf_live_upgrade)
            .setPositiveButton(
                R.string.dt_conf_live_to_update,
                DialogInterface.OnClickListener { _: DialogInterface?, _: Int ->
                    LiveManager.getLiveManager(session)?.openLiveGuide(context)
                })
            .setNegativeButton(
                R.string.dt_common_cancel,
                null
            )
        builder.show()
    }

    class LiveAgreementSpan(
        private val session: IConfSession?,
        private val context: Context
    ) :
        ClickableSpan() {
        override fun onClick(widget: View) {
            LiveManager.getLiveManager(session)?.openRegulations(context)
        }

        /**
         * Keeps the default link drawing from super, then swaps in the common link color and
         * removes the underline.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = ResourceUtils.getColor(R.color.ui_common_link_color)
            ds.isUnderlineText = false
        }
    }

    /**
     * Behaves like LiveAgreementSpan but is used in the host handover tip and differs only in its
     * link color.
     */
    class HostAgreementSpan(private val session: IConfSession?, private val context: Context) :
        ClickableSpan() {
        override fun onClick(widget: View) {
            LiveManager.getLiveManager(session)?.openRegulations(context)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = ResourceUtils.getColor(R.color.conf_blue1_color)
            ds.isUnderlineText = false
        }
    }
}
