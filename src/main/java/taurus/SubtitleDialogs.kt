/*
 * Builds two subtitle dialogs, each with a cancel button that only closes it. One opens
 * TeleConfSubtitleControlFragment to enable subtitles, and the other runs a caller-supplied apply
 * callback.
 */
package taurus

import android.content.Context
import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.teleconf.mozi.biz.subtitle.control.TeleConfSubtitleControlFragment

fun showEnableSubtitleDialog(context: Context) {
    DialogThemes.createDialogBuilder(context)
        .setTitle(ConfResources.StringIds.dt_conf_room_tip)
        .setMessage(ConfResources.StringIds.df_conf_subtitle_notify)
        .setPositiveButton(ConfResources.StringIds.df_conf_subtitle_enable) { dialog, _ ->
            onEnableClicked(context, dialog, )
        }
        .setNegativeButton(ConfResources.StringIds.dt_common_cancel, null)
        .show()
}

/**
 * The context must be a FragmentActivity; any other Context throws ClassCastException when the
 * enable button is tapped. The fragment is shown on its support fragment manager before the dialog
 * is dismissed.
 */
private fun onEnableClicked(context: Context, dialog: DialogInterface) {
    (context as FragmentActivity).also {
        TeleConfSubtitleControlFragment.showSubtitleControl(it.supportFragmentManager)
    }
    dialog.dismiss()
}

fun showSubtitleUnavailableDialog(context: Context, applyClicked: Runnable?) {
    DialogThemes.createDialogBuilder(context)
        .setTitle(ConfResources.StringIds.dt_conf_room_tip)
        .setMessage(ConfResources.StringIds.df_conf_subtitle_unavailable)
        .setPositiveButton(ConfResources.StringIds.df_conf_subtitle_apply) { dialog, _ ->
            onApplyClicked(applyClicked, dialog)
        }
        .setNegativeButton(ConfResources.StringIds.dt_common_cancel, null)
        .show()
}

private fun onApplyClicked(applyClicked: Runnable?, dialog: DialogInterface) {
    // With a null callback the tap only closes the dialog.
    applyClicked?.run()
    dialog.dismiss()
}
