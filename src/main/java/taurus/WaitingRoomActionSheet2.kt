/*
 * Shows a bottom action sheet for acting on the whole waiting room at once. show builds four
 * items: an unclickable heading, admit all, reject all and cancel, with each action tagged by one
 * of the companion id constants. It passes them, together with a click listener, to the
 * bottom-sheet container. When an item is clicked, onItemClicked maps its position back to that
 * builder's id and calls the session's WaitingRoomManager.
 */
package taurus

import android.content.Context
import android.content.DialogInterface
import androidx.fragment.app.FragmentManager
import com.alibaba.android.dingtalkui.actionsheet.DtActionSheetItemBuilder
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.panel.control.MoziVideoConfBottomSheetDialogFragmentContainer

class WaitingRoomActionSheet {
    
    companion object {
        private const val ACTION_ADMIT_ALL = 1
        private const val ACTION_REJECT_ALL = 2
        private const val ACTION_CANCEL = 3
        
        fun show(context: Context?, manager: FragmentManager?, session: IConfSession?) {
            // Returns silently when the context is unusable, when the fragment manager has already
            // saved its state (a dialog fragment cannot be committed then), or when there is no
            // session.
            if (context == null || !ActivityUtils.isContextValid(context) || 
                manager == null || manager.isStateSaved ||
                session == null) {
                return
            }
            
            // The order of this list is the click order: onItemClicked indexes this same list with
            // the which value from the listener.
            val itemBuilders = listOf(
                DtActionSheetItemBuilder(context)
                    .setCallback(DefaultActionSheetCallback())
                    .setText(getString3(AppResources9.string.dt_conf_waiting_room_batch_op))
                    .setClickable(false),
                DtActionSheetItemBuilder(context)
                    .setId(ACTION_ADMIT_ALL.toLong())
                    .setText(getString3(AppResources9.string.dt_conf_waiting_room_admit_all)),
                DtActionSheetItemBuilder(context)
                    .setId(ACTION_REJECT_ALL.toLong())
                    .setText(getString3(AppResources9.string.dt_conf_waiting_room_reject_all)),
                DtActionSheetItemBuilder(context)
                    .setId(ACTION_CANCEL.toLong())
                    .setContentText(AppResources9.string.cancel)
            )
            
            val listener = DialogInterface.OnClickListener { dialog, which ->
                onItemClicked(itemBuilders, session, dialog, which)
            }
            
            MoziVideoConfBottomSheetDialogFragmentContainer.createActionSheet(
                context, manager, itemBuilders, listener
            )
        }
        
        private fun onItemClicked(
            itemBuilders: List<DtActionSheetItemBuilder>,
            session: IConfSession,
            dialog: DialogInterface,
            position: Int
        ) {
            // Cancel, and any id that matches neither batch action, only dismisses the sheet. The
            // batch actions report the click and call the manager, and they do nothing further
            // when no WaitingRoomManager is attached to the session.
            val action = itemBuilders[position].id.toInt()
            when (action) {
                ACTION_ADMIT_ALL -> {
                    ClickReporter.reportClick("Inmeeting_menu_bar_paticipants_waiting_room_admit_all")
                    val manager = WaitingRoomManager.getInstance(session)
                    manager?.admitAll()
                }
                ACTION_REJECT_ALL -> {
                    ClickReporter.reportClick("Inmeeting_menu_bar_paticipants_waiting_room_remove_all")
                    val manager = WaitingRoomManager.getInstance(session)
                    manager?.rejectAll(false)
                }
                else -> dialog.dismiss()
            }
        }
    }
}
