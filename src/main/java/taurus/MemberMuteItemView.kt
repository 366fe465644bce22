/*
 * Row that shows the auto-mute-on-join setting as a status text and opens the member-mute settings
 * page when tapped. A red dot stays visible until the first tap, which stores a flag in
 * ConfSettings. updateState turns the "mute_on_join" value into one of three texts. It runs on
 * dismiss events, on session events, and when the qualityStats property store reports a change to
 * that key. The property listener is added in onDismissEvent and removed in onClickEvent.
 */
package taurus

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.fragment.TeleConfMemberMuteContainerFragment

class MemberMuteItemView : BaseSettingItem(), View.OnClickListener,
    PropertyStore.ValueChangeListener, ItemEventListener {
    /**
     * Both views are set in inflate, so updateState and onClick must not run before inflate.
     */
    private lateinit var memberMuteRedDotTips: View
    private lateinit var memberMuteStatusText: TextView

    /**
     * Tag used when showing the member-mute fragment.
     */
    private val fragmentTag = "TeleConfMemberMuteContainerFragment"

    override fun getLayoutId(): Int = AppResources4.LayoutIds.layout_conf_video_conf_member_mute_setting

    override fun inflate(initContext: InitContext) {
        super.inflate(initContext)

        // 点击事件监听
        rootView.apply {
            setOnClickListener(this@MemberMuteItemView)
            // 加载红点按钮
            memberMuteRedDotTips = findViewById(AppResources4.ViewIds.fl_watermark_red_dot)
            memberMuteRedDotTips.visibility =
                if (ConfSettings.isHideMemberAttendConfAutoMuteRedDotTips()) View.GONE else View.VISIBLE

            // 标题文案
            memberMuteStatusText = findViewById(AppResources4.ViewIds.fl_watermark_status_tv)
        }
    }

    override fun onItemEvent(event: ItemEvent) {
        // Events that are not SettingItemResources are ignored. summaryRes is passed straight to
        // setBackgroundColor as a color value.
        val resources = event as? SettingItemResources ?: return
        rootView.setBackgroundColor(resources.getSummaryRes())
    }

    override fun onDismissEvent(event: AttachEvent) {
        super.onDismissEvent(event)

        // Registers on the session's property store. onValueChanged filters for "mute_on_join"
        // before calling updateState.
        session?.qualityStats?.addChangeListener(this)
        updateState(session)
    }

    override fun onSessionEvent(event: ItemMarker) {
        super.onSessionEvent(event)
        updateState(session)
    }

    override fun onClickEvent(event: ViewStateMarker) {
        super.onClickEvent(event)
        session?.qualityStats?.removeChangeListener(this)
    }

    private fun updateState(session: IConfSession?) {
        // 更新展示
        rootView.visibility = if (ConfUtils3.isHostOfSession(session, true)) View.VISIBLE else View.GONE

        // 获取当前状态
        val originalValue = this.session?.qualityStats?.getValue("mute_on_join")
        // Example: "3" gives 3 (more-than-count text), "-1" gives -1 (enabled text), and "abc"
        // fails to parse and gives 0 (not-enabled text).
        var status = if (!originalValue.isNullOrEmpty()) {
            try {
                Integer.parseInt(originalValue)
            } catch (_: Exception) {
                0
            }
        } else {
            // A missing or empty session value falls back to the locally stored auto-mute type.
            ConfSettings.getMemberAttendConfAutoMuteType()
        }

        // 设置状态文字
        memberMuteStatusText.setText(
            when {
                // Zero means the feature is off. Any negative value counts as enabled, and any
                // positive value shows the more-than-count text.
                status == 0 -> AppResources4.StringIds.df_conf_watermark_not_enabled // 关闭
                status < 0 -> AppResources4.StringIds.dt_conf_mozi_device_open_message // 开启
                else -> AppResources4.StringIds.dt_conf_video_auto_mute_more_then_count
            }
        )
    }

    /**
     * 前往二级设置页面
     */
    override fun onClick(v: View?) {
        // A null view is ignored.
        val id = v?.id ?: return
        val watermarkLayoutId = AppResources4.ViewIds.fl_watermark

        // Only a click whose id is fl_watermark does anything, so the root view this listener is
        // on must carry that id.
        if (id == watermarkLayoutId) {
            // 点击后隐藏红点
            memberMuteRedDotTips.visibility = View.GONE
            // The stored flag keeps the dot hidden in later inflates. MoreSettingsItemView also
            // reads this flag for its own red dot.
            ConfSettings.setHideMemberAttendConfAutoMuteRedDotTips(true)

            val fm = fragmentManager
            // With no fragment manager the dot is still cleared, but no page opens.
            if (null != fm) {
                TeleConfMemberMuteContainerFragment().show(fm, fragmentTag)
            }
        }
    }

    /**
     * 监听属性值变化
     */
    override fun onValueChanged(key: String?, oldValue: String?, newValue: String?) {
        // Changes to any other property key are ignored.
        if (TextUtils.equals(key, "mute_on_join")) {
            updateState(session)
        }
    }
}
