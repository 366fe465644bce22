/*
 * Adds the audience-preview row; tapping anywhere on it opens the live preview fragment for a
 * stream id. The id comes from the live state's layoutMode when that is present. Otherwise
 * LiveManager creates a preview from the current conference layout, and the fragment opens in the
 * success callback. The click handler lives in the companion and receives the view explicitly so
 * it can call showLivePreview.
 */
package taurus

import android.view.View
import com.alibaba.android.mozisdk.utils.DDLog
import com.alibaba.android.teleconf.mozi.panel.settings.MoziVideoConfRunningLivePreviewContainerFragment

class LivePreviewSettingItemView : TitleActionItem() {
    override fun getLayoutId(): Int {
        return AppResources.LayoutIds.teleconf_layout_mozi_video_conf_setting_audience_preview
    }

    override fun inflate2(initContext: InitContext) {
        super.inflate2(initContext)
        (rootView.findViewById<View>(AppResources.ViewIds.conf_setting_preview_container)).setBackgroundColor(
            TeleThemeProvider.getThemeColor(
                rootView.context,
                AppResources.TeleAttrs.tele_ui_attr_cell_item_bg_color,
                AppResources.ColorIds.final_ui_common_bg_z1_color
            )
        )
        titleView.text =
            initContext.context.getString(AppResources.StringIds.dt_conf_live_view)
        actionView.text =
            initContext.context.getString(AppResources.StringIds.dt_conf_live_preview)
        // The whole row, not just the action text, is the click target.
        rootView.setOnClickListener { view: View? ->
            onPreviewClick(
                initContext,
                this
            )
        }
    }

    /**
     * Opens the preview fragment on the item's fragmentManager with the given stream id.
     */
    private fun showLivePreview(streamId: String) {
        MoziVideoConfRunningLivePreviewContainerFragment.show(
            fragmentManager, streamId
        )
    }

    companion object {
        const val TAG = "LivePreviewSettingItemView"

        private fun onPreviewClick(
            initContext: InitContext,
            view: LivePreviewSettingItemView
        ) {
            val confSession = initContext.confSession
            // Without a session the click is ignored and not even reported.
            if (confSession == null) {
                DDLog.d(TAG, "onClick confSession is null")
                return
            }
            ConfLiveHelper.reportButtonClick("ClickPreview")
            val liveManager = LiveManager.getLiveManager(confSession)
            if (liveManager != null) {
                val streamId: String? = liveManager.liveState?.layoutMode
                // A non-null layoutMode value skips creation and opens the preview at once.
                if (streamId != null) {
                    DDLog.d(TAG, "onClick streamId not null")
                    view.showLivePreview(streamId)
                } else {
                    liveManager.createLivePreview2(
                        ConfLiveHelper.createCurrentLayoutInfo(confSession),
                        object : Callback3<String> {
                            override fun onSuccess3(streamId: String) {
                                view.showLivePreview(streamId)
                            }

                            override fun onFailure(result: CallResult?) {
                                // On failure only a toast with the result message appears; no
                                // preview opens.
                                ConfToast.getInstance().setSubtitle(result?.message)
                            }
                        }
                    )
                }
            }
        }
    }
}
