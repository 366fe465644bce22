/*
 * A one-line tip shown once above the more tab of the conference bar (MoreMenuItem's guide list):
 * attach keeps the session and the tab as anchor, show asks NewerGuideController for the guide
 * under its key and shows it after the tab's next layout, and a click or the close button
 * dismisses it for good. Subclasses give the text, the guide level and the key.
 */
package taurus

import android.view.View
import androidx.core.view.doOnPreDraw
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.widget.guide.TeleToolTipPopup

abstract class MoreTabTipPresenter(
    private val textId: Int,
    private val level: Int,
    private val guideKey: String
) : GuidePresenter {

    protected var session: IConfSession? = null
    private var anchor: View? = null
    private var guide: GuideController? = null

    /** Whether the tip may show for this session at all; every tip here needs a session. */
    protected open fun isApplicable(session: IConfSession): Boolean = true

    override fun attach(session: IConfSession?, anchor: View?) {
        this.session = session
        this.anchor = anchor
    }

    override fun detach() {
        dismiss(false)
        anchor = null
    }

    override fun show() {
        val session = this.session ?: return
        val anchor = this.anchor ?: return
        if (!isApplicable(session)) {
            return
        }
        val controller = guide ?: NewerGuideController.getInstance(anchor.context).requestNewGuider(
            TeleToolTipPopup(anchor.context).apply {
                setText(getString(textId))
                setAnchor(anchor)
                setPosition(3)
                setClickListener(View.OnClickListener { dismiss(true) })
                setCloseListener(TeleToolTipPopup.CloseListener { dismiss(true) })
            },
            level,
            guideKey,
            CountShowStrategy()
        )
        anchor.doOnPreDraw {
            if (controller.showIfNeeded()) {
                guide = controller
            }
        }
    }

    override fun dismiss(forced: Boolean) {
        guide?.apply {
            // Only a user's dismissal of a visible tip marks it done; detach just hides it.
            if (forced && isShowing) {
                markDismissed()
            }
            dismiss()
        }
    }
}
