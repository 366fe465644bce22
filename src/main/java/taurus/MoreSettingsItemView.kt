/*
 * Arrow row that opens the running conference's more-settings page and tells the hosting fragment
 * which item was chosen. Its red dot combines three stored hide flags with the host's permissions.
 * The row needs a current session from ConfEngine. Without one, inflate returns before the dot and
 * the click listener are set.
 */
package taurus

import android.view.View
import com.alibaba.android.teleconf.mozi.panel.settings.MoziVideoConfRunningMoreSettingContainerFragment
import com.alibaba.android.teleconf.mozi.setting.SettingItemId

class MoreSettingsItemView : HintArrowItem() {

    override fun inflate(initContext: InitContext) {
        super.inflate(initContext)
        this.iconView.text = getString(AppResources4.StringIds.TL_settings_24)
        this.titleView.text = getString(AppResources4.StringIds.dt_conference_setting)

        // 只有有权限时才显示红点
        val session = ConfEngine.getInstance().getCurrentSession() ?: return
        // The dot is wanted if any of these holds: the auto-mute dot is not hidden; the watermark
        // dot is not hidden and the watermark function is enabled; or the not-joined-member dot is
        // not hidden.
        val showRedDot = ConfSettings.isHideMemberAttendConfAutoMuteRedDotTips().not() ||
                (!ConfSettings.isHideWatermarkRedDotTips() && session.publishManager?.isFunctionEnabled(
                    "enable_conf_to_watermark"
                ) == true) ||
                ConfSettings.isHideNotJoinedMemberRedDotTips().not()
        this.redDotView.visibility =
            if (ConfUtils2.isMoreSettingsAllowed(session) && session.self.isHost(true) && showRedDot)
                View.VISIBLE
            else
                View.GONE

        this.rootView.setOnClickListener {
            MoziVideoConfRunningMoreSettingContainerFragment.show(fragmentManager)
            val f = initContext.fragment
            // The host fragment is told only if it implements SettingItemListener.
            if (f is SettingItemListener) {
                f.onSettingItemChanged(SettingItemId.More)
            }
        }
    }
}
