/*
 * Reminds the user, in a tooltip centred on the screen, that the meeting switched itself to speed
 * mode (statistics "video_conf_speed_mode" true with cause "cause_speed_mode_auto"); the inline
 * "I know" link or the close button records the opt-out in "k_speed_mode_remind".
 */
package taurus

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.doOnPreDraw
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.widget.guide.TeleToolTipPopup
import taurus.ActivityUtils.dpToPx
import taurus.ActivityUtils.getScreenWidth
import taurus.StringResolver.getAppContext

class SpeedModeRemindPresenter :PropertyStore.ValueChangeListener, GuidePresenter{

    private var session: IConfSession? = null
    private var anchor: View? = null
    /**
     * Stored only after showIfNeeded reports the tooltip was displayed; until then each reminder
     * requests a new controller.
     */
    private var guide: GuideController? = null

    /**
     * Width cap in pixels, computed once from 368dp on first use; positionPopup also uses it to
     * centre the tooltip.
     */
    private val maxWidth by lazy {
        dpToPx(getAppContext(), 368f)
    }

    private companion object {
        const val TAG = "TeleConfSpeedModeRemindPresenter"
    }

    override fun attach(session: IConfSession?, anchor: View?) {
        this.session = session
        this.anchor = anchor
    }

    override fun detach() {
        session?.statistics?.removeChangeListener(this)
    }

    /**
     * Evaluates the current mode right away, so a mode set before show() still triggers the
     * reminder; does nothing without a session or statistics.
     */
    override fun show() {
        session?.statistics?.let {
            it.addChangeListener(this)
            applySpeedMode(it.get("video_conf_speed_mode"))
        }
    }

    override fun dismiss(forced: Boolean) {
    }

    override fun onValueChanged(key: String?, oldValue: String?, newValue: String?) {
        if (key == "video_conf_speed_mode") {
            applySpeedMode(newValue)
        }
    }

    private fun applySpeedMode(speedMode: String?) {
        // The flag is "false" only after the user closed the tooltip; null or any other value lets
        // the check go on.
        if (session?.statistics?.get("k_speed_mode_remind") == "false") {
            return
        }
        // The cause is read only while the mode is "true", so leaving speed mode gives a null
        // cause and hides the tooltip. Example: mode "true" with cause "cause_speed_mode_auto"
        // shows it, while mode "true" with any other cause dismisses a visible one.
        val cause = if (speedMode == "true") {
            session?.statistics?.get("k_cause_speed_mode")
        } else {
            null
        }
        // only an automatic switch into speed mode shows the reminder
        if (cause != "cause_speed_mode_auto") {
            guide?.takeIf { it.isShowing }?.dismiss()
            return
        }
        showRemindTip()
    }

    private fun showRemindTip() {
        // Resets the flag before showing, so only the close path sets it back to "false".
        session?.statistics?.put("k_speed_mode_remind", null)

        Logger.info(TAG, "show speed mode remind")
        (guide ?: createTooltip())?.let { controller ->
            val popup = controller.popup ?: return
            popup.setAnchor(anchor)
            if (!controller.isShowing) {
                // Waiting for the anchor's next pre-draw makes its screen location match the
                // current layout; a controller that is already showing is not repositioned here.
                anchor?.doOnPreDraw {
                    positionPopup(popup)
                    if (controller.showIfNeeded()) {
                        guide = controller
                    }
                }
            }
        }
    }

    private fun createTooltip(): GuideController? {
        val anchor = this.anchor ?: return null
        val context: Context = anchor.context
        val popup = SpeedModeTipPopup(context).apply {
            // Shared by the close button and the inline link: records the opt-out in the session
            // attributes, then dismisses the popup.
            val closeRemind: () -> Unit = {
                session?.statistics?.put("k_speed_mode_remind", "false")
                dismiss()
            }
            setLayoutColor(Color.TRANSPARENT)
            setShadowColor(Color.TRANSPARENT)
            setPosition(1)
            setWidth(FrameLayout.LayoutParams.MATCH_PARENT)
            setAutoWidth(false)
            setMaxWidth(this@SpeedModeRemindPresenter.maxWidth)
            setAnchor(anchor)
            setText(SpannableStringBuilder(StringResolver.getString(R.string.dt_conf_device_performance_speed_mode))
                .append("   ")
                .append(SpannableString(StringResolver.getString(R.string.dt_common_i_know)).apply {
                    setSpan(
                        ForegroundColorSpan(getColor(R.color.ui_common_blue1_color)),
                        0,
                        length,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    setSpan(CloseRemindSpan(closeRemind), 0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                }))
            setCloseListener(TeleToolTipPopup.CloseListener { closeRemind() })
            addOrientationListener(TeleToolTipPopup.OrientationListener { positionPopup(this) })
            addShowListener(TeleToolTipPopup.ShowListener { reportExpose() })
        }

        return NewerGuideController.getInstance(anchor.context)
            .requestNewGuider(popup, 203, null)
    }

    private fun positionPopup(popup: TeleToolTipPopup) {
        val anchor = this.anchor ?: return
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)

        // The first term is the left x that centres a maxWidth-wide box on screen; subtracting the
        // anchor's x turns it into an offset from the anchor. Example: screen 1440px, maxWidth
        // 1104px, anchor at x 200 gives 168 - 200 = -32.
        val offsetX = (getScreenWidth(anchor.context) - maxWidth) / 2 - location[0]
        val offsetY = -dpToPx(anchor.context, 8f)

        popup.setOffsetX(offsetX)
        popup.setOffsetY(offsetY)
    }

    private fun reportExpose() {
        ClickReporter.reportClick("Expose-remindVoiceModeTips_v2")
    }

    private class SpeedModeTipPopup(context: Context) : TeleToolTipPopup(context) {

        override fun inflateContentView(parent: ViewGroup?): View {
            return LayoutInflater.from(parent?.context)
                .inflate(R.layout.layout_tele_conf_network_tool_tip, null)
        }

        override fun bindContent(contentView: View?, popup: TeleToolTipPopup) {
            super.bindContent(contentView, popup)
            contentView?.findViewById<TextView>(R.id.tool_tip_text)?.let {
                // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan
                // in its text.
                it.movementMethod = LinkMovementMethod.getInstance()
            }
        }
    }

    private class CloseRemindSpan(private val closeRemind: () -> Unit) : ClickableSpan() {
        override fun onClick(widget: View) {
            closeRemind()
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = ds.linkColor
            ds.isUnderlineText = false
        }
    }
}
