/*
 * Shows the auto-mute tooltip near an anchor view once the conference is large enough. attach
 * stores the session and anchor. show builds or reuses a GuideController and defers display to the
 * anchor's next pre-draw, where OnPreDrawAction shows it and records it in guide. show also
 * subscribes to member changes, so every added member retries the tip. detach hides the tip and
 * unsubscribes.
 */
package taurus

import android.view.View
import androidx.core.view.OneShotPreDrawListener
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.widget.guide.TeleToolTipPopup

class AutoMuteGuidePresenter : IConfSession.MemberListener, GuidePresenter {
    private companion object AutoMuteCompanion {
        private const val TAG = "TeleAutoMuteGuidePresenter"

        private const val GUIDE_TYPE = 1

        private const val GUIDE_TYPE_KEY = "auto_mute_guide_type"
    }

    private var session: IConfSession? = null
    private var anchorView: View? = null
    /**
     * Set only by OnPreDrawAction once the tip has actually appeared; hideGuide does nothing while
     * it is null.
     */
    internal var guide: GuideController? = null
    override fun attach(session: IConfSession?, view: View?) {
        this.session = session
        this.anchorView = view
    }

    override fun detach() {
        hideGuide(false)
        session?.removeMemberListener(this)
    }

    override fun show() {
        showGuide(GUIDE_TYPE)
        session?.addMemberListener(this)
    }

    override fun dismiss(confirm: Boolean) {
        hideGuide(confirm)
    }

    fun dismissGuide() {
        hideGuide(true)
    }

    private fun showGuide(i: Int) {
        val guide = getGuideFor(i) ?: return
        val view = anchorView ?: return
        OneShotPreDrawListener.add(view, OnPreDrawAction(view, guide, this))
    }

    private fun hideGuide(dismiss: Boolean) {
        val controller = guide ?: return
        // The dismissal is recorded only when confirmed and currently showing, but the popup is
        // always closed.
        if (dismiss && controller.isShowing) {
            controller.markDismissed()
        }
        controller.dismiss()
    }

    private fun getGuideFor(guideType: Int): GuideController? {
        if (!shouldShowGuide()) {
            return null
        }
        // A guide tagged with the same type is reused and re-anchored; otherwise a new one is
        // built.
        val currentType: Int? = guide?.getExtra(GUIDE_TYPE_KEY) as? Int
        if (currentType != null && currentType == guideType) {
            val popupView = guide?.popup?.setAnchorView(anchorView) as TeleToolTipPopup?
            return guide
        } else if (guideType == GUIDE_TYPE) {
            return buildGuide()
        } else {
            return null
        }
    }

    /**
     * 判断是否需要引导
     */
    private fun shouldShowGuide(): Boolean {
        // 判断配置，如果关闭则不弹
        if (ConfSettings.isHideMemberAttendConfAutoMuteRedDotTips()) {
            return false
        }
        if (!ConfUtils2.isEnabled(session, false)) {
            return false
        }
        // 判断人员数，超过6人才开启
        val memberCount: Int
        // Counts members through a helper or through the size of filterMembers(null), where null
        // counts as zero.
        if (ConferenceFeatureFlags.isInvokeFrequentOptimize()) {
            memberCount = ConfMemberUtils2.getTotalMemberCount(session)
        } else {
            val allMemberList = session?.filterMembers(null);
            memberCount = if (allMemberList == null) 0 else allMemberList.size
        }
        // More than six members are required: 7 shows the tip and 6 does not.
        if (memberCount <= 6) {
            return false
        }
        // 判断使用情况，已弹过2次则不再继续弹
        var showCount = 0
        // Each CONF_TIPS_LIST attribute that is true counts as one earlier display. One true key still
        // allows the tip, and two block it.
        for (key in ConferenceConstants.CONF_TIPS_LIST) {
            if (session?.statistics?.getAttribute(key) == true) {
                showCount++
            }
        }
        return if (showCount >= 2) {
            false
        } else {
            return true
        }
    }

    private fun buildGuide(): GuideController? {
        val view = anchorView ?: return null
        val popup = AutoMuteTipPopup(view.context).apply {
            setText(ResourceStrings.getString(AppResources.StringIds.dt_conf_set_member_auto_mute))
            setAnchorView(view)
            setPosition(0)
            setClickListener { dismissGuide() }
            // Offsets are given in dp and converted to pixels: -8 vertical, -16 horizontal and 16
            // for the arrow.
            setYOffset(-ActivityUtils.dipToPixel(view.context, 8f))
            setXOffset(-ActivityUtils.dipToPixel(view.context, 16f))
            setArrowOffset(ActivityUtils.dipToPixel(view.context, 16f))
            setCloseListener { dismissGuide() }
        }
        val newGuide = NewerGuideController.getInstance(view.context).requestNewGuider(popup, 104, "conf_auto_mute_tips", NewUserShowStrategy(1, session))
        // This tag lets getGuideFor recognise and reuse this controller on later show calls.
        newGuide.putExtra(GUIDE_TYPE_KEY, GUIDE_TYPE)
        return newGuide

    }

    /**
     * Each new member reruns show, which re-checks the member count and earlier displays.
     */
    override fun onMemberAdd(member: ConfMember?) {
        show()
    }

    override fun onMemberRemove(member: ConfMember?) {

    }

    override fun onMemberStateChange(event: ConfMember.StateChangeEvent?) {

    }
}
