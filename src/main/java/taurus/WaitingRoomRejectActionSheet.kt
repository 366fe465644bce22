/*
 * Shows a bottom action sheet for one waiting-room user and routes the chosen action to
 * WaitingRoomManager. The sheet has a non-clickable title row, a reject item, a permanent-reject
 * item and a cancel item. show checks its inputs, builds the item list once, and passes it to the
 * sheet along with a click listener. onItemClick maps the clicked position back through that same
 * list to an item id. It then reports the click and rejects the user, or dismisses the sheet for
 * any other id.
 */
package taurus

import android.content.Context
import android.content.DialogInterface
import androidx.fragment.app.FragmentManager
import com.alibaba.android.dingtalkui.actionsheet.DtActionSheetItemBuilder
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.panel.control.MoziVideoConfBottomSheetDialogFragmentContainer

/**
 * 等候室拒绝入会底部选项，分为拒绝入会和彻底拒绝入会
 */
class WaitingRoomRejectActionSheet {

    /**
     * Item ids; onItemClick matches on these, not on list positions.
     */
    companion object {
        // 彻底拒绝入会
        private const val ACTION_PERMANENTLY_REJECT = 1
        // 拒绝入会
        private const val ACTION_REJECT = 2
        // 取消
        private const val ACTION_CANCEL = 3

        fun show(context: Context?, manager: FragmentManager?, session: IConfSession?, waitingUser: WaitingRoomUser?) {
            // Nothing is shown unless the context passes ActivityUtils.isActivityValid, the
            // manager has not saved its state, and session and user are both non-null.
            if (context != null && ActivityUtils.isActivityValid(context) && manager != null && !manager.isStateSaved && session != null && waitingUser != null) {
                // The title row shows the user's nick and is marked not clickable; it has no item
                // id set.
                val titleItemBuilder: DtActionSheetItemBuilder = DtActionSheetItemBuilder(context).setCallback(DefaultActionSheetCallback())
                        .setTitle(waitingUser.nick)
                        .setClickable(false)
                val rejectItemBuilder: DtActionSheetItemBuilder = DtActionSheetItemBuilder(context).setItemId(ACTION_REJECT.toLong())
                        .setTitle(StringResolver.getString(AppResources9.string.dt_conf_waiting_room_reject))
                val permanentlyRejectItemBuilder: DtActionSheetItemBuilder = DtActionSheetItemBuilder(context).setItemId(ACTION_PERMANENTLY_REJECT.toLong())
                        .setTitle(StringResolver.getString(AppResources9.string.dt_conf_waiting_room_permanently_reject))
                val cancelItemBuilder: DtActionSheetItemBuilder = DtActionSheetItemBuilder(context).setItemId(ACTION_CANCEL.toLong())
                        .setContentText(AppResources9.string.cancel)
                // onItemClick indexes this list with the click position, so the order decides
                // which id each position maps to; for example, position 1 is the plain reject.
                val itemBuilders: MutableList<DtActionSheetItemBuilder> =
                        mutableListOf(titleItemBuilder, rejectItemBuilder, permanentlyRejectItemBuilder, cancelItemBuilder)
                val clickListener: DialogInterface.OnClickListener = DialogInterface.OnClickListener { di, action ->
                    onItemClick(itemBuilders, session, waitingUser, di, action)
                }
                MoziVideoConfBottomSheetDialogFragmentContainer.createActionSheet(context, manager, itemBuilders, clickListener)
            }
        }

        private fun onItemClick(itemBuilders: MutableList<DtActionSheetItemBuilder>, session: IConfSession, waitingUser: WaitingRoomUser, di: DialogInterface, action: Int) {
            // Cancel, and any other id, only dismiss the sheet; the two reject branches do not
            // dismiss it here.
            when (itemBuilders[action].getItemId().toInt()) {
                ACTION_PERMANENTLY_REJECT -> {
                    ClickReporter.reportClick("Inmeeting_menu_bar_paticipants_waiting_room_remove_check_disallow_join_again")
                    // Differs from the plain reject only in this flag and the reported click name.
                    WaitingRoomManager.getInstance(session)?.rejectUser(waitingUser, true)
                }
                ACTION_REJECT -> {
                    ClickReporter.reportClick("Inmeeting_menu_bar_paticipants_waiting_room_confirm")
                    WaitingRoomManager.getInstance(session)?.rejectUser(waitingUser, false)
                }
                else -> di.dismiss()
            }
        }

    }

}
