/*
 * Shows the session's anti-fraud message, stored in the statistics value "k_anti_fraud_msg",
 * as a wide tooltip centred horizontally on the screen. show shows any value already set and
 * then listens for changes. Each non-empty message is consumed by clearing the value and is
 * put into the existing guide or a newly built one. A hidden guide is positioned and shown on the
 * anchor's next pre-draw. detach removes the listener.
 */
package taurus

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.widget.guide.TeleToolTipPopup

class AntiFraudRemindPresenter : PropertyStore.ValueChangeListener, GuidePresenter {
    private var session: IConfSession? = null
    private var anchorView: View? = null
    private var guide: GuideController? = null
    /**
     * 350dp in pixels. It serves both as the popup's max width and as the width used to centre the
     * popup in positionPopup.
     */
    private val maxWidth: Int by lazy {
        ActivityUtils.dpToPx(
            StringResolver.getContext(),
            350f
        )
    }

    override fun attach(session: IConfSession?, anchorView: View?) {
        this.session = session
        this.anchorView = anchorView
    }

    override fun detach() {
        session?.statistics?.removeChangeListener(this)
    }

    override fun show() {
        val statistics = session?.statistics
        if (statistics != null) {
            // Reads the current value before subscribing, so a message set before show is still
            // shown.
            val antiFraudMsg = statistics.get("k_anti_fraud_msg")
            showAntiFraudMessage(antiFraudMsg)
            statistics.addChangeListener(this)
        }
    }

    override fun onValueChanged(key: String?, oldValue: String?, value: String?) {
        if ("k_anti_fraud_msg" == key) {
            showAntiFraudMessage(value)
        }
    }

    private fun showAntiFraudMessage(message: String?) {
        // Null or empty values, including the cleared attribute, are ignored.
        if (message.isNullOrEmpty()) {
            return
        }
        // Clears the attribute so each message is shown once and a later show does not repeat
        // it.
        session?.statistics?.put("k_anti_fraud_msg", null)
        Logger.info(TAG, "show anti fraud remind: $message")
        // An existing guide is reused and only its text is replaced.
        var guide: GuideController? = guide
        if (guide == null) {
            guide = createPopup(message)
        }
        guide ?: return
        val popup = guide.popup ?: return
        popup.setAnchorView(anchorView)
        // Lifts the line limit so a long message is shown in full.
        popup.setMaxLines(Int.MAX_VALUE)
        popup.text = message
        // A visible guide already shows the new text, so only a hidden one is scheduled through
        // pre-draw.
        if (!guide.isShowing) {
            val anchor = anchorView
            if (anchor != null) {
                ViewPreDraw.doOnPreDraw(anchor, AntiFraudShowAction(anchor, this, popup, guide))
            }
        }
    }

    /**
     * Positions the popup before showing it, because the offsets depend on the anchor's on-screen
     * location after layout. The guide is stored on the presenter only if it actually appears.
     */
    private class AntiFraudShowAction(
        val anchor: View, val presenter: AntiFraudRemindPresenter, val popup: TeleToolTipPopup,
        val guide: GuideController
    ) :
        Runnable {
        override fun run() {
            presenter.positionPopup(popup)
            if (guide.showIfNeeded()) {
                presenter.guide = guide
            }
        }
    }

    /**
     * 创建提示框
     */
    private fun createPopup(message: String?): GuideController? {
        val anchor = anchorView ?: return null
        val popup = AntiFraudPopup(anchor, anchor.context)
        popup.setLayoutColor(0)
        popup.setShadowColor(0)
        popup.position = 1
        popup.setShadowRadius(-1)
        popup.setAutoWidth(false)
        popup.setMaxWidth(maxWidth)
        popup.setAnchorView(anchor)
        popup.text = message
        // The close button dismisses the popup directly, without calling markDismissed on the
        // guide.
        popup.setCloseListener(TeleToolTipPopup.CloseListener { popup.dismiss() })
        // Recomputes the offsets on rotation, because the screen width used for centring changes.
        popup.addOrientationListener { _: Int ->
            positionPopup(
                popup
            )
        }
        val controller = NewerGuideController.getInstance(
            anchor.context
        ).requestNewGuider(
            popup,
            300,
            null
        )
        return controller
    }

    private fun positionPopup(popup: TeleToolTipPopup) {
        val anchor = anchorView ?: return
        val anchorXY = IntArray(2)
        anchor.getLocationOnScreen(anchorXY)
        // centre the popup horizontally on screen, relative to the anchor
        val xOffset: Int =
            -anchorXY[0] + (ActivityUtils.getScreenWidth(anchor.context) - maxWidth) / 2
        val yOffset: Int = -ActivityUtils.dpToPx(anchor.context, 8f)
        popup.setOffsetX(xOffset)
        popup.setOffsetY(yOffset)
    }

    override fun dismiss(fromUser: Boolean) {
    }

    /**
     * Inflates the custom layout with the anchor's context and a null parent, so the view is not
     * attached during inflation.
     */
    class AntiFraudPopup(private val anchor: View, context: Context) :
        TeleToolTipPopup(context) {
        override fun inflateContentView(rootView: ViewGroup): View? {
            return LayoutInflater.from(anchor.context)
                .inflate(
                    TeleConfResources.layout.layout_tele_conf_security_anti_fraud_remind,
                    null
                )
        }
    }

    companion object {
        private const val TAG: String = "TeleConfAntiFraudRemindPresenter"
    }
}
