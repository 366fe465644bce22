/*
 * Shows an action sheet that lets the user clear everyone's annotations or only their own, then
 * shows a matching toast. Rows are added to one list in display order, and the click index `which`
 * is read back from that same list. Row 0 is a non-clickable title, so the ids of the other rows,
 * not their positions, decide the branch. The sheet is a themed bottom sheet when the theme
 * provider is enabled and a standard dialog otherwise.
 */
package taurus

import android.app.Activity
import android.content.DialogInterface
import androidx.fragment.app.FragmentManager
import com.alibaba.android.dingtalkui.actionsheet.DtActionSheetItemBuilder
import com.alibaba.android.dingtalkui.dialog.DtDialogBuilder
import com.alibaba.android.teleconf.mozi.panel.control.MoziVideoConfBottomSheetDialogFragmentContainer
import com.dingtalk.mzwa.interfaces.MzwaInterface
import taurus.ConfResources.StringIds

object AnnotationClearDialog {
    private const val TAG = "AnnotationDialog"
    /**
     * Row ids only select a branch; the action codes sent to the annotation manager are 0 for
     * clear all and STATUS_CLEAR_SELF (2) for clear self.
     */
    private const val ID_CLEAR_ALL = 0L
    private const val ID_CLEAR_SELF = 1L
    private const val STATUS_CLEAR_SELF = 2L
    private const val ID_CANCEL = 3L

    fun showClearConfirmDialog(activity: Activity?, fragmentManager: FragmentManager?) {
        // Returns without showing anything if the activity is missing or fails the utility's
        // check, so no sheet is shown on an unusable activity.
        if (activity == null || !ActivityUtils.isActivitySafe(activity)) {
            Logger.log(TAG, "showClearConfirmDialog activity not safe")
            return
        }
        if (fragmentManager == null) {
            Logger.log(TAG, "fragmentManager is null")
            return
        }
        val sheetItemsList = mutableListOf<DtActionSheetItemBuilder>()
        sheetItemsList.add(
            DtActionSheetItemBuilder(activity)
                .setCallback(DefaultActionSheetCallback())
                .setContentText(StringIds.dt_conf_annotation_clear_title)
                .setClickable(false)
        )
        sheetItemsList.add(
            DtActionSheetItemBuilder(activity)
                .setId(ID_CLEAR_ALL)
                .setContentText(StringIds.dt_conf_annotation_clear_all)
        )
        sheetItemsList.add(
            DtActionSheetItemBuilder(activity)
                .setId(ID_CLEAR_SELF)
                .setContentText(StringIds.dt_conf_annotation_clear_self)
        )

        sheetItemsList.add(
            DtActionSheetItemBuilder(activity)
                .setId(ID_CANCEL)
                .setContentText(StringIds.cancel)
        )

        val clickListener = DialogInterface.OnClickListener { dialog, which ->
            if (dialog == null) {
                return@OnClickListener
            }
            // An index outside the list, for example 4 when there are four rows, is logged and
            // ignored.
            val sheetItem = sheetItemsList.getOrNull(which)
            if (sheetItem == null) {
                Logger.log(TAG, "onClick index=$which is not found")
                return@OnClickListener
            }

            when (sheetItem.getId()) {
                ID_CLEAR_ALL -> {
                    // 清除所有人标记演
                    sendClearAnnotation(0)
                    ToastProvider.getProvider().show(
                        activity.getString(StringIds.dt_conf_annotation_clear_all_sucuss)
                    )
                }

                ID_CLEAR_SELF -> {
                    // 清除自己标记演
                    sendClearAnnotation(STATUS_CLEAR_SELF.toInt())
                    ToastProvider.getProvider().show(
                        activity.getString(StringIds.dt_conf_annotation_clear_self_success)
                    )
                }

                else -> {
                    // Within this listener, only this branch dismisses the dialog explicitly.
                    dialog.dismiss()
                    Logger.log(TAG, "onClick invalid id=${sheetItem.getId()}")
                }
            }
        }

        if (TeleThemeProvider.isEnabled()) {
            MoziVideoConfBottomSheetDialogFragmentContainer
                .createActionSheet(activity, fragmentManager, sheetItemsList, clickListener)
        } else {
            DtDialogBuilder(activity).also {
                it.setItems(sheetItemsList, clickListener)
            }.let { dialogBuilder ->
                ActionSheetHelper.showDialog(fragmentManager, dialogBuilder)
            }
        }
    }

    private fun sendClearAnnotation(action: Int) {
        // The safe calls mean nothing is sent when either the interface instance or its annotation
        // manager is null.
        MzwaInterface.getInterfaceImpl().getAnnotationManager()?.clearAnnotations(action)
    }
}
