/*
 * Shows a confirmation dialog when the row is tapped and, on confirm, switches the session's
 * MCSViewState into recording.
 */
package taurus

import androidx.fragment.app.FragmentActivity
import com.alibaba.android.teleconf.mozi.manager.MCSViewState

class VideoCollectionLogSettingItem : BaseSettingItem() {

    override fun getLayoutId(): Int {
        return LayoutIds.layout_conf_video_collection_log_setting
    }

    override fun inflate2(initContext: BaseInflatedView.InitContext) {
        super.inflate2(initContext)
        rootView.setOnClickListener {
            showCollectLogDialog(initContext)
        }
    }

    private fun showCollectLogDialog(initContext: BaseInflatedView.InitContext) {
        // Nothing is shown unless the context is a FragmentActivity, because the dialog needs its
        // support fragment manager.
        val fragmentActivity = initContext.context as? FragmentActivity
        fragmentActivity?.let {
            val dialog = CustomHeaderDialogFragment(
                initContext.context, fragmentActivity.supportFragmentManager
            )
            dialog.setTitle(R.string.dt_conf_collect_info_confirm_title)
                .setMessage(R.string.dt_conf_collect_info_confirm_msg)
                .setPositiveButton(R.string.dt_conf_collect_info_confirm_confirm) { dialog, _ ->
                    dialog.dismiss()
                    // Only the positive button sets recording; cancel or back just dismisses. A
                    // null view state for the session makes this a no-op.
                    MCSViewState.getInstance(initContext.confSession)?.setRecording(true)
                }.setNegativeButton(R.string.dt_conf_collect_info_confirm_cancel) { dialog, _ ->
                    dialog.dismiss()
                }.setCancelable(true)
            if (!dialog.isShowing) {
                dialog.show()
            }
        }
    }
}
