/*
 * Decides when to show a tooltip suggesting that speed mode be turned on or off, based on the
 * local user's network signal and on device performance levels. start registers this presenter
 * with the session for member changes, network-stats events and performance-level callbacks;
 * detach undoes that and dismisses any tip. Each signal maps to a guide type that getOrCreateGuide
 * filters through shouldShow before createGuide builds a SpeedModeTipPopup wrapped in a
 * GuideController. The controller becomes guidePopup only once its popup actually shows, and its
 * stored type and show time drive the next decision. Clicking the tip toggles speed mode, and a
 * critical-performance tip clicks itself after a countdown.
 */
package taurus

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.core.view.doOnPreDraw
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.statistic.Event
import com.alibaba.android.teleconf.widget.guide.TeleToolTipPopup
import owt.base.McsCode

/**
 * attach must run before start, because start and every guide decision read the session and anchor
 * stored by attach.
 */
class SpeedModeGuidePresenter : IConfSession.MemberListener, IConfSession.EventListener, DevicePerformanceSource.PerformanceListener, GuidePresenter {
    /**
     * Types 2, 4 and 5 are warnings that offer to turn speed mode on; types 1 and 3 offer to turn
     * it off.
     */
    private companion object {
        private const val TAG = "TeleConfSpeedModeGuidePresenter"

        private const val TYPE_NETWORK_GOOD = 1
        private const val TYPE_NETWORK_POOR = 2
        private const val TYPE_PERFORMANCE_GOOD = 3
        private const val TYPE_PERFORMANCE_LOW = 4
        private const val TYPE_PERFORMANCE_CRITICAL = 5

        private const val KEY_GUIDE_TYPE = "new_guide_type"
        private const val KEY_GUIDE_SHOW_TIME = "new_guide_show_time"
        /**
         * SHORT_DISPLAY_MS works out to 60000 ms, a tenth of this 600000 ms value.
         */
        private const val LONG_DISPLAY_MS = 10 * 60 * 1000L
        private const val SHORT_DISPLAY_MS = LONG_DISPLAY_MS / 10
    }

    private var session: IConfSession? = null
    private var anchorView: View? = null
    /**
     * Holds the controller whose popup last showed; the popup's dismiss listener clears it again.
     */
    private var guidePopup: GuideController? = null

    /**
     * These lists mirror the TYPE_ constants and group types into the network and performance
     * families, which shouldShow and createGuide compare.
     */
    private val networkTypes = listOf(1, 2)
    private val performanceTypes = listOf(3, 4, 5)

    override fun attach(session: IConfSession?, anchorView: View?) {
        this.session = session
        this.anchorView = anchorView
    }

    override fun detach() {
        dismissGuide(false)

        // Listener removal runs unconditionally, so detach is harmless even if start never
        // registered a listener.
        session?.apply {
            removeMemberListener(this@SpeedModeGuidePresenter)
            removeEventListener(this@SpeedModeGuidePresenter)
            getComponent(DevicePerformanceSource::class.java)?.run { removeListener(this@SpeedModeGuidePresenter) }
        }
    }

    override fun show() {
        session?.apply {
            addMemberListener(this@SpeedModeGuidePresenter)

            // The network-stats event listener is registered only when the feature flag is off, so
            // onEvent never fires otherwise.
            if (!ConferenceFeatureFlags.isSendBroadcastAllowed()) {
                addEventListener(this@SpeedModeGuidePresenter)
            }

            getComponent(DevicePerformanceSource::class.java)?.run { addListener(this@SpeedModeGuidePresenter) }
        }
    }

    override fun dismiss(reportDismissEvent: Boolean) {
        dismissGuide(reportDismissEvent)
    }

    override fun onEvent(event: Event?) {
        // Only network-stats events that name the local participant are handled; stats for other
        // participants are ignored.
        if (event != null && event.code == McsCode.KMcsUserNetworkStats.getCode()) {
            val participantId = JsonUtils.jsonStringToMap(event.attr)["participant_id"]
            val self = session?.self
            val selfParticipantId = self?.agent?.participantId

            if (participantId == selfParticipantId) {
                // The level is read from the self member rather than from the event payload. A
                // level from 0 through 2 requests the poor-network tip, 3 requests the
                // good-network tip, and any other value shows nothing.
                val level = ConfMemberUtils2.getUserNetworkSignalLevel(session?.self)
                when (level) {
                    in 0..2 -> {
                        showGuide(TYPE_NETWORK_POOR)
                        return
                    }
                    in 2..3 -> {
                        showGuide(TYPE_NETWORK_GOOD)
                        return
                    }
                    else -> {
                        return
                    }
                }
            }
        }
    }

    override fun onMemberAdd(member: ConfMember?) {
        refreshGuide()
    }

    override fun onMemberRemove(member: ConfMember?) {
        refreshGuide()
    }

    /**
     * Only Attend changes matter, since those can change the attended member count that
     * refreshGuide checks.
     */
    override fun onMemberStateChange(change: ConfMember.StateChangeEvent?) {
        when (change?.type) {
            ConfMember.StateType.Attend -> refreshGuide()
            else -> {}
        }
    }

    override fun onLevelChanged(level: Int) {
        // Level 1 maps to low, level 2 to critical, and every other level, including 0, to good
        // performance.
        val guideType = when(level) {
            1 -> TYPE_PERFORMANCE_LOW
            2 -> TYPE_PERFORMANCE_CRITICAL
            else -> TYPE_PERFORMANCE_GOOD
        }

        showGuide(guideType)
    }

    override fun onReady() {}

    /**
     * This only hides a guide that is already showing, when at most one member remains; it never
     * shows a new one.
     */
    private fun refreshGuide() {
        if (guidePopup?.isShowing == true) {
            if (ConfMemberUtils2.getMemberCount(session, true) <= 1) {
                dismissGuide(false)
            }
        }
    }

    private fun showGuide(type: Int) {
        Logger.log(TAG, "request show speed mode: $type")

        // Showing is deferred to the anchor's next pre-draw so that the popup is placed after the
        // anchor has been laid out.
        getOrCreateGuide(type)?.let { guide ->
            anchorView?.doOnPreDraw { guide.showIfNeeded() }
        }
    }

    private fun dismissGuide(reportDismissEvent: Boolean) {
        guidePopup?.let {
            // The dismissal is reported only for a user-initiated close of a visible tip; detach
            // and refreshGuide pass false.
            if (reportDismissEvent && it.isShowing) {
                it.markDismissed()
            }

            it.dismiss()
        }
    }

    /**
     * Worked example: the poor-network tip (2) was shown and 90 s later the good-network tip (1)
     * is requested while speed mode is on and others have attended. 90000 exceeds 60000, the
     * status check passes because a turn-off tip matches enabled speed mode, and both types are
     * network types, so the result is true. Requesting type 3 instead fails the family check.
     */
    private fun shouldShow(lastShowTime: Long, lastType: Int, toShowType: Int): Boolean {
        val isSpeedModeEnabled = ConfUtils2.isVideoSpeedMode(session)
        val isShowingTurnOnTip = isWarningType(lastType)
        val isTurnOnTip = isWarningType(toShowType)
        // With no earlier guide lastShowTime is 0, so the interval is the current time and the
        // frequency check always passes.
        val interval = ActivityUtils.currentTimeMillis() - lastShowTime

        // check interval
        if (interval <= SHORT_DISPLAY_MS) {
            Logger.log(TAG, "show speed mode too frequency")
            return false
        }

        // check status
        if ((isTurnOnTip && isSpeedModeEnabled) || (!isTurnOnTip && !isSpeedModeEnabled)) {
            Logger.log(TAG, "showing speed mode with same stats: $isTurnOnTip, $isSpeedModeEnabled")
            return false
        }

        // sub-conditions
        if (isTurnOnTip && !ConfMemberUtils2.hasEnoughCameraPublishers(session, 1)) {
            Logger.log(TAG, "showing turn on speed mode, but no member has video")
            return false
        }

        if (!isTurnOnTip && ConfMemberUtils2.getMemberCount(session, true) <= 1) {
            Logger.log(TAG, "showing turn off speed mode, but no member has attend")
            return false
        }

        return when {
            // A turn-off tip can never be the first guide shown, because a lastType of 0 with a
            // non-warning type falls through to false.
            lastType == 0 && isTurnOnTip -> true
            isShowingTurnOnTip && !isTurnOnTip -> lastType in networkTypes && toShowType in networkTypes
                    || lastType in performanceTypes && toShowType in performanceTypes
            // Switching from a turn-off tip to a warning is allowed for any type in either family.
            !isShowingTurnOnTip && isTurnOnTip -> toShowType in networkTypes || toShowType in performanceTypes
            else -> false
        }
    }

    private fun getOrCreateGuide(newType: Int): GuideController? {
        val lastType = guidePopup?.getExtra(KEY_GUIDE_TYPE) as? Int
        // A repeat of the current type skips shouldShow and reuses the existing controller, moving
        // it to the current anchor. When no guide exists, lastType is null, which never equals
        // newType.
        if (lastType != newType) {
            val lastShowTime = guidePopup?.getExtra(KEY_GUIDE_SHOW_TIME) as? Long

            return if (shouldShow(lastShowTime ?: 0L, lastType ?: 0, newType)) {
                Logger.log(TAG, "show speed mode: $newType")
                createGuide(newType)
            } else {
                null
            }
        }

        guidePopup?.popup?.setAnchor(anchorView)
        return guidePopup
    }

    private fun createGuide(type: Int): GuideController? {
        // Without an anchor no popup can be built, so showGuide then does nothing.
        val anchorView = anchorView ?: return null

        val speedModeTip = SpeedModeTipPopup(anchorView.context, type, anchorView)
        speedModeTip.apply {
            setClickListener(View.OnClickListener {
                // The click both dismisses the tip, reporting the dismissal, and applies the
                // opposite speed-mode state. A critical-performance warning records an automatic
                // cause because its countdown can trigger this click without the user.
                session?.let {
                    dismissGuide(true)

                    if (isWarningType(type)) {
                        ClickReporter.reportSpmClick("a21hs.b61281006", "openVoiceModeTips_v2_$type")

                        Logger.log(TAG, "open speed mode by: $type")
                        val cause = if (type == TYPE_PERFORMANCE_CRITICAL) "cause_speed_mode_auto" else "cause_speed_mode_manual"
                        ConfUtils2.setSpeedMode(it, true, cause)
                        ConfToast.getInstance().showCheckedString(StringResolver.getString(R.string.dt_conf_video_stop_send_receive_tips), 1)
                    } else {
                        ClickReporter.reportSpmClick("a21hs.b61281006", "closeVoiceModeTips_v2_$type")

                        Logger.log(TAG, "close speed mode by: $type")
                        ConfUtils2.setSpeedMode(it, false, "cause_speed_mode_manual")
                        ConfToast.getInstance().showCheckedString(StringResolver.getString(R.string.dt_conf_video_start_send_receive_tips), 1)
                    }
                }
            })
            setCloseListener({
                dismissGuide(true)
            })
        }

        // Warnings and performance tips stay for the long interval; only the good-network tip uses
        // the short one.
        val closeMode = if (isWarningType(type)) {
            TimeIntervalShowStrategy(LONG_DISPLAY_MS, session)
        } else {
            val displayMs = if (type in performanceTypes) LONG_DISPLAY_MS else SHORT_DISPLAY_MS
            TimeIntervalShowStrategy(displayMs, session)
        }

        val guideRequest = when(type) {
            TYPE_NETWORK_GOOD -> "conf_network_good_tips"
            TYPE_NETWORK_POOR -> "conf_network_poor_tips"
            TYPE_PERFORMANCE_GOOD -> "conf_performance_good_tips"
            TYPE_PERFORMANCE_LOW -> "conf_performance_low_tips"
            TYPE_PERFORMANCE_CRITICAL -> "conf_performance_critical_tips"
            else -> ""
        }
        // The request key comes from the type; an unknown type yields an empty key.
        val controller = NewerGuideController.getInstance(anchorView.context).requestNewGuider(
            speedModeTip,
            201,
            guideRequest,
            closeMode
        )
        controller.putExtra(KEY_GUIDE_TYPE, type)

        // guidePopup and the show time are set only when the popup actually appears, so a
        // controller that never shows does not block later guides.
        speedModeTip.addShowListener({
            guidePopup = controller
            controller.putExtra(KEY_GUIDE_SHOW_TIME, ActivityUtils.currentTimeMillis())

            // The congestion attribute is set while a network tip is visible and reset in the
            // dismiss listener below.
            if (type in networkTypes) {
                session?.statistics?.setAttribute("showing_congestion_network", "true")
            }

            ClickReporter.reportSpmClick(
                "a21hs.b61281006",
                "Expose-${if (isWarningType(type)) "openVoiceModeTips_v2" else "closeVoiceModeTips_v2"}_$type"
            )
        })

        speedModeTip.addDismissListener(PopupWindow.OnDismissListener {
            // The reference is cleared only if it still points at this controller, so dismissing
            // an older popup cannot clear a newer guide.
            if (guidePopup == controller) {
                guidePopup = null
            }

            if (type in networkTypes) {
                session?.statistics?.setAttribute("showing_congestion_network", "false")
            }
        })

        return controller
    }

    private fun isWarningType(type: Int) = type == TYPE_NETWORK_POOR || type == TYPE_PERFORMANCE_LOW || type == TYPE_PERFORMANCE_CRITICAL

    /**
     * The tip shows a title followed by blue action text. For the critical-performance type it
     * counts down 5 s by reposting itself on the main handler and then clicks its own view.
     */
    class SpeedModeTipPopup(context: Context, tipType: Int, anchorView: View) : TeleToolTipPopup(context), Runnable {

        private val actionText: String
        private val title: String
        private var remainingMs: Long

        init {
            title = when (tipType) {
                TYPE_NETWORK_GOOD -> context.getString(R.string.dt_conf_video_network_good_tips)
                TYPE_NETWORK_POOR -> context.getString(R.string.dt_conf_video_network_poor_tips)
                TYPE_PERFORMANCE_CRITICAL -> context.getString(R.string.dt_conf_device_performance_critical)
                TYPE_PERFORMANCE_LOW -> context.getString(R.string.dt_conf_device_performance_low)
                TYPE_PERFORMANCE_GOOD -> context.getString(R.string.dt_conf_device_performance_good)
                else -> ""
            }

            actionText = when(tipType) {
                TYPE_NETWORK_GOOD,
                TYPE_PERFORMANCE_GOOD -> context.getString(R.string.dt_conf_video_network_good_action)
                else -> context.getString(R.string.dt_conf_video_network_poor_action)
            }

            remainingMs = when(tipType) {
                TYPE_PERFORMANCE_CRITICAL -> 5000L
                else -> -1L
            }

            setLayoutColor(Color.TRANSPARENT)
            setShadowColor(Color.TRANSPARENT)
            setAnchor(anchorView)
            setPosition(1)
            setDisplayDuration(-1)

            val location = IntArray(2)
            anchorView.getLocationOnScreen(location)
            val fixedWidth = ActivityUtils.dp2px(anchorView.context, 350f)
            // Worked example: screen width 1080 px, 350 dp at density 3 gives 1050 px, and the
            // anchor's x is 200. The offset is -200 + (1080 - 1050) / 2 = -185, which places the
            // popup's left edge 15 px from the screen edge, centring it horizontally.
            val centerAnchorOffset = -location[0] + (ActivityUtils.getScreenWidth(anchorView.context) - fixedWidth) / 2
            val bottomAnchorOffset = -ActivityUtils.dp2px(anchorView.context, 8f)

            setAutoWidth(false)
            setFixedWidth(fixedWidth)
            setOffsetX(centerAnchorOffset)
            setOffsetY(bottomAnchorOffset)
            updateText(title, actionText, remainingMs)
        }

        private fun updateText(mainText: String, actionText: String, remainingMs: Long) {
            // A remaining time of 0 still prints a formatted duration; only negative values hide
            // it.
            val count = if (remainingMs >= 0) {
                "$actionText ${TimeFormatUtils.formatDuration(remainingMs)}"
            } else {
                actionText
            }

            val spannableBuilder = SpannableStringBuilder(mainText).append("   ")
            val countStr = SpannableString(count)
            countStr.setSpan(
                ForegroundColorSpan(StringResolver.getColor(R.color.ui_common_blue1_color)),
                0,
                countStr.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            spannableBuilder.append(countStr)
            setText(spannableBuilder)
        }

        /**
         * While time remains, the next tick is posted one second later; otherwise the block runs.
         * A null block from show makes a disabled countdown do nothing.
         */
        private fun tickOrComplete(block: (() -> Unit)?) {
            if (remainingMs > 0) {
                ThreadDispatcher.getMainHandler().postDelayed(this, 1000)
            } else {
                block?.invoke()
            }
        }

        override fun inflateContentView(parent: ViewGroup): View {
            return LayoutInflater.from(parent.context).inflate(R.layout.layout_tele_conf_network_tool_tip, null)
        }

        override fun showAt(anchor: View, offsetX: Int, offsetY: Int, gravity: Int, flags: Int) {
            super.showAt(anchor, offsetX, offsetY, gravity, flags)

            // The countdown starts only when the popup shows, so the first tick lands one second
            // after it appears.
            tickOrComplete(null)
        }

        override fun onDismiss() {
            super.onDismiss()
            // Removing pending ticks on dismiss stops the countdown from clicking a popup that is
            // no longer visible.
            ThreadDispatcher.getMainHandler().removeCallbacks(this)
        }

        override fun run() {
            // The result is clamped at zero. Starting at 5000, five ticks give 4000, 3000, 2000,
            // 1000 and 0, and only the zero tick performs the click.
            remainingMs = Math.max(0L, remainingMs - 1000)
            updateText(title, actionText, remainingMs)

            // once the countdown reaches zero, trigger the tip's click action
            tickOrComplete {
                getContentView()?.performClick()
            }
        }

    }
}
