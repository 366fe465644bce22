/*
 * A row that opens the live streaming panel. inflate stores the init context for later use and
 * shows a decorator label when one exists. A tap by a non-host shows a toast and stops. For a host
 * with a live manager, the panel opens directly when a live status exists. Otherwise a live is
 * created first and the panel opens only on success. Opening the panel also notifies the hosting
 * fragment with the More item id.
 */
package taurus

import android.view.View
import android.widget.TextView
import com.alibaba.android.teleconf.mozi.biz.purchase.ConfBizFunction
import com.alibaba.android.teleconf.mozi.panel.settings.MoziVideoConfRunningLiveContainerFragment
import com.alibaba.android.teleconf.mozi.setting.SettingItemId

open class LiveSetting : HintArrowItem() {
    /**
     * Assigned in inflate, before the click listener exists, so openLiveFragment always finds it
     * set.
     */
    private lateinit var initContext: BaseInflatedView.InitContext

    override fun getLayoutId(): Int {
        return UI_CONFIG.LayoutIds.teleconf_layout_mozi_video_conf_privilege_setting
    }

    override fun inflate(initContext: BaseInflatedView.InitContext) {
        this.initContext = initContext
        super.inflate(initContext)
        iconView.text = ResourceUtils.getString(UI_CONFIG.StringIds.TL_live_24)
        titleView.text = ResourceUtils.getString(UI_CONFIG.StringIds.dt_conf_live)
        rootView.setOnClickListener { v -> onLiveClick(initContext, this, v) }
        val s = ConfBizUtils.getFunctionDecoratorText(
            initContext.confSession,
            ConfBizFunction.ConfLive
        )
        if (s != null && s.length > 0) {
            val view = rootView.findViewById<TextView>(UI_CONFIG.ViewIds.decor_text)
            view.visibility = View.VISIBLE
            view.text = s
        }
    }

    private fun openLiveFragment() {
        MoziVideoConfRunningLiveContainerFragment.show(fragmentManager)
        val fragment = initContext.fragment
        val listener = fragment as? SettingItemListener
        listener?.onSettingItemChanged(SettingItemId.More)
    }

    companion object {
        const val STATE_IDLE = 0
        const val STATE_LIVE = 1
        const val STATE_ENDED = 2

        private fun onLiveClick(initContext: BaseInflatedView.InitContext, item: LiveSetting, v: View) {
            val confSession = initContext.confSession
            ClickReporter.reportClick("ClickLive")
            if (!ConfUtils3.isHostOfSession(confSession, false)) {
                ConfToast.getInstance().setSubtitle(initContext.context.getString(UI_CONFIG.StringIds.dt_conf_live_host_only))
                return
            }
            val liveManager = LiveManager.getLiveManager(confSession)
            // Without a live manager the tap does nothing after the host check.
            if (liveManager != null) {
                if (liveManager.hasLiveStatus()) {
                    item.openLiveFragment()
                } else {
                    liveManager.createLive2(initContext.context, object : Callback3<String?> {

                        override fun onSuccess3(result: String?) {
                            item.openLiveFragment()
                        }

                        // A failed creation opens nothing and shows no message.
                        override fun onFailure(error: CallResult?) {

                        }
                    })
                }
            }
        }
    }
}
