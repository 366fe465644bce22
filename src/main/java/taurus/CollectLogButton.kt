/*
 * Shows a plugin-registered title button that starts log collection after the user confirms.
 * inflate2 sizes and pads the icon, hides the whole button unless the lighting-capture feature
 * flag is on, and routes clicks to showCollectDialog. The dialog is skipped while the session's
 * MCSViewState reports recording. Confirming dismisses the dialog and sets recording to true,
 * which then blocks further dialogs for that session.
 */
package taurus

import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.dingtalkui.dialog.DtAlertDialogFragment
import com.alibaba.android.teleconf.mozi.manager.MCSViewState
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin

@RegisterPlugin(value = "and_tele_log_collect_entrance", cacheType = PluginCacheType.NO_CACHE)
open class CollectLogButton : BaseInflatedView() {
    private lateinit var collectLogIv: ImageView

    override fun getLayoutId(): Int {
        return R.layout.teleconf_layout_mozi_video_conf_title_image_btn
    }

    override fun inflate2(initContext: InitContext) {
        super.inflate2(initContext)
        collectLogIv = rootView.findViewById(R.id.iv_icon)
        // A 24dp box with 3dp padding on each side leaves an 18dp area for the drawable.
        collectLogIv.layoutParams.width = dp2px(24)
        collectLogIv.layoutParams.height = dp2px(24)
        val padding = dp2px(3)
        collectLogIv.setPadding(padding, padding, padding, padding)
        collectLogIv.setImageResource(R.drawable.mozi_conf_collect_log)
        // The flag is read once at inflate, so a later flag change does not alter visibility.
        rootView.visibility = if (ConferenceFeatureFlags.isEnableConfLightingCapture()) View.VISIBLE else View.GONE
        // initContext is captured in the listener so the dialog and its confirm handler can reach
        // the session and activity.
        rootView.setOnClickListener { onIconClicked(this,initContext, it) }
    }

    private fun showCollectDialog(initContext: InitContext) {
        val viewState: MCSViewState? = MCSViewState.getInstance(initContext.confSession)
        // A null view state does not block the dialog; only an active recording does.
        if (viewState != null && viewState.isRecording()) {
            return
        }
        // Contexts that are not a FragmentActivity get no dialog, because the dialog needs a
        // supportFragmentManager.
        val activity = initContext.context as? FragmentActivity
        if (activity != null) {
            val dialog: CustomHeaderDialogFragment = CustomHeaderDialogFragment(initContext.context, activity.supportFragmentManager)
            (dialog.setTitle(R.string.dt_conf_collect_info_confirm_title)
                .setMessage(R.string.dt_conf_collect_info_confirm_msg)
                .setPositiveButton(R.string.dt_conf_collect_info_confirm_confirm) { dialog1, which -> onConfirmCollect(this,initContext, dialog1, which) }
                .setNegativeButton(R.string.dt_conf_collect_info_confirm_cancel) { dialog, which -> onCancelCollect( dialog, which) } as DtAlertDialogFragment.Builder).setCancelable(true)
            if (!dialog.isShowing) {
                dialog.show()
            }
        }
    }

    companion object {
        private fun onIconClicked(button: CollectLogButton, initContext: InitContext, view: View) {
            button.showCollectDialog(initContext)
        }

        private fun onConfirmCollect(button: CollectLogButton, initContext: InitContext, dialogInterface: DialogInterface, which: Int) {
            button.collectLogIv.setImageResource(R.drawable.mozi_conf_collect_log)
            dialogInterface.dismiss()
            val viewState: MCSViewState? = MCSViewState.getInstance(initContext.confSession)
            // Once recording is set, later icon clicks return early in showCollectDialog.
            viewState?.setRecording(true)
        }

        private fun onCancelCollect( dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }
}
