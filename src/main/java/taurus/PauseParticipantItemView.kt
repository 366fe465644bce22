/*
 * Shows a red text row that, when tapped, asks for confirmation and then sends a LockAllUserAction
 * conference command whose payload carries the force flag. Taps go through onPauseClick,
 * showPauseDialog and onPauseConfirmed, then reach pauseParticipant. Cancel only closes the
 * dialog. Dismiss events and session events both call updateVisibility, which reads the current
 * session again each time.
 */
package taurus

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog
import com.alibaba.android.mozisdk.conf.ConfCommand
import com.alibaba.android.mozisdk.conf.IConfSession

class PauseParticipantItemView : BaseSettingItem() {

    override fun getLayoutId(): Int = AppResources4.LayoutIds.layout_conf_video_common_simple_text_setting

    override fun inflate(initContext: InitContext) {
        super.inflate(initContext)

        (this.rootView as TextView).apply {
            setText(AppResources4.StringIds.dt_conf_pause_participant_action)
            setTextColor(StringResolver.getColor(AppResources4.ColorIds.ui_theme_danger1_color))

            // Inside apply, the qualified this points to the item, so the listener is set on the
            // same root view that was cast above.
            this@PauseParticipantItemView.rootView.setOnClickListener { onPauseClick(it) }

            // 设置相应margin信息
            (this@PauseParticipantItemView.rootView.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
                params.topMargin = StringResolver.getDimen(AppResources4.DimenIds.conf_video_lock_all_action_margin_top)
                params.bottomMargin = StringResolver.getDimen(AppResources4.DimenIds.dp8)
                // Margins are changed only when the params are MarginLayoutParams; other types are
                // skipped. Assigning the params again makes the view lay out again with the new
                // margins.
                this@PauseParticipantItemView.rootView.layoutParams = params
            }
        }
    }

    override fun onDismissEvent(event: AttachEvent) {
        super.onDismissEvent(event)
        updateVisibility(session)
    }

    override fun onSessionEvent(event: ItemMarker) {
        super.onSessionEvent(event)
        updateVisibility(this.session)
    }

    /**
     * 更新UI展示
     */
    private fun updateVisibility(session: IConfSession?) {
        // GONE rather than INVISIBLE, so a hidden row takes no space in the list.
        this.rootView.visibility =
            if (ConfUtils3.isHostOfSession(session, true))
                View.VISIBLE
            else
                View.GONE
    }

    /**
     * 点击
     */
    private fun onPauseClick(view: View) {
        showPauseDialog()
    }

    private fun showPauseDialog() {
        // The builder is kept in a local and passed to both button callbacks, because closing the
        // dialog goes through the builder.
        val builder = DialogThemes.createDialogBuilder(activity as Context)
        builder.setTitle(AppResources4.StringIds.dt_conf_pause_participant_action_title)
            .setMessage(AppResources4.StringIds.dt_conf_pause_participant_action_des)
            .setNegativeButton(AppResources4.StringIds.dt_conf_collect_info_confirm_cancel) { dialog, _ ->
                onCancelClick(builder, dialog)
            }
            .setPositiveButton(AppResources4.StringIds.dt_conf_common_pause) { dialog, _ ->
                onPauseConfirmed(builder, dialog)
            }
            .show()
    }

    private fun onCancelClick(builder: DDAppCompatAlertDialog.Builder, dialog: DialogInterface) {
        // The dialog is closed through the builder, not through the DialogInterface handed to the
        // callback.
        builder.dismiss()
    }

    private fun onPauseConfirmed(builder: DDAppCompatAlertDialog.Builder, dialog: DialogInterface) {
        // The dialog is closed before the command is sent, so the command is still sent even if
        // closing the dialog has an effect of its own.
        builder.dismiss()
        pauseParticipant()
    }

    private fun pauseParticipant() {
        // If there is no session or no ConfControlService component, nothing is sent and the user
        // gets no feedback.
        val controlService = session?.getComponent(ConfControlService::class.java)
        if (null != controlService) {
            // The content is the JSON string of a one-entry map, {"force":"1"}. The second
            // argument is null, so no result of the command is handled here.
            controlService.sendConfCommand(
                ConfCommand(ConfCommand.CommandType.LockAllUserAction)
                    .setContent(
                        JsonUtils6.mapToJsonString(
                            mapOf(FORCE_KEY to FORCE_VALUE)
                        )
                    ), null
            )
        }
    }

    companion object {
        const val TAG = "LockAllParticipantActionItemView"

        /**
         * FORCE_KEY and FORCE_VALUE make up the only entry of the command's JSON payload.
         */
        const val FORCE_KEY = "force"
        const val FORCE_VALUE = "1"
    }

}
