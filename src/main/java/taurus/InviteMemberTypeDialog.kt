/*
 * Shows a bottom action sheet for choosing how to invite members, and forwards the choice or the
 * cancellation to an optional listener. The sheet holds a non-clickable title followed by two
 * clickable options. Page tracking starts when the sheet is shown and ends on dismiss. A theme
 * switch picks between the themed container and the plain bottom sheet; both receive the same
 * three callbacks.
 */
package taurus

import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.dingtalkui.actionsheet.DtActionSheetItemBuilder
import com.alibaba.android.dingtalkui.dialog.DtBottomSheetDialogV2Fragment
import com.alibaba.android.teleconf.mozi.panel.control.MoziVideoConfBottomSheetDialogFragmentContainer

class InviteMemberTypeDialog {
    companion object {
        const val TAG: String = "ConfInviteMemberTypeSelectDialog"

        @JvmStatic
        fun show(activity: FragmentActivity, listener: OnTypeSelectListener?) {
            PageTracker.enterPage(activity, "Meetings_Room_AddActionSheet", "a21hs.b69270030")
            val itemBuilderList: MutableList<DtActionSheetItemBuilder> = ArrayList()
            // The title is item 0, so the two choices sit at positions 1 and 2. These match the
            // select constants below.
            val builder = DtActionSheetItemBuilder(activity)
                .setCallback(DefaultActionSheetCallback())
                .setText(activity.getString(R.string.dt_conf_invite_member))
                .setClickable(false)
            itemBuilderList.add(builder)
            val builder1 = DtActionSheetItemBuilder(activity)
                .setCallback(DingtalkItemClickHandler())
                .setText(activity.getString(R.string.dt_conf_invite_member_dingtalk))
                .setClickable(true)
            itemBuilderList.add(builder1)

            // PSTN
            val builder2 = DtActionSheetItemBuilder(activity)
                .setCallback(DingtalkItemClickHandler())
                .setText(activity.getString(R.string.dt_conf_invite_member_pstn))
                .setClickable(true)
                .showDivider(false)
            itemBuilderList.add(builder2)
            // The helpers check the listener for null, so a caller may pass none and still get the
            // dismiss tracking.
            val click = DialogInterface.OnClickListener { dialog, which -> notifySelected(listener, dialog, which) }
            val cancel = DialogInterface.OnCancelListener { dialog -> notifyCancelled(listener, dialog) }
            // Pairs with the enterPage call above, under the same page name.
            val logDismiss = DialogInterface.OnDismissListener { dialog -> logDismiss(activity, dialog) }
            // Only the presenting container differs between the branches; the items and callbacks
            // are identical.
            if (TeleThemeProvider.isEnabled()) {
                MoziVideoConfBottomSheetDialogFragmentContainer.createActionSheet(
                    activity,
                    activity.supportFragmentManager,
                    itemBuilderList,
                    click,
                    cancel,
                    logDismiss
                )
            } else {
                val dialogBuilder = DtBottomSheetDialogV2Fragment.Builder(activity, activity.supportFragmentManager)
                (dialogBuilder.setItems(itemBuilderList, click).setCancelable(true)
                    .setOnCancelListener(cancel) as DtBottomSheetDialogV2Fragment.Builder).setOnDismissListener(logDismiss)
                dialogBuilder.show()
            }
        }

        /**
         * Passes which through unchanged to the listener.
         */
        private fun notifySelected(listener: OnTypeSelectListener?, dialog: DialogInterface, which: Int) {
            if (listener != null) {
                listener.onSelected(which)
            }
        }

        private fun notifyCancelled(listener: OnTypeSelectListener?, dialog: DialogInterface) {
            if (listener != null) {
                listener.onCancelled()
            }
        }

        private fun logDismiss(activity: FragmentActivity, dialog: DialogInterface) {
            PageTracker.leavePage2(activity, "Meetings_Room_AddActionSheet")
        }

        /**
         * Equal to the list positions of the two clickable options built in show.
         */
        const val SELECT_DINGTALK: Int = 1

        const val SELECT_PSTN: Int = 2
    }

    interface OnTypeSelectListener {
        fun onSelected(which: Int)
        fun onCancelled()
    }
}
