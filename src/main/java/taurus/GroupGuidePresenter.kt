/*
 * Shows a tooltip beside the anchor about conference groups, with a message that depends on
 * whether the session is a group conference. attach() must run before show(), because it
 * initialises the text that show() and createGuide read. The controller is reused with its anchor
 * refreshed, or created anew, and is kept only after showIfNeeded confirms it appeared.
 */
package taurus

import android.view.View
import androidx.core.view.doOnPreDraw
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.widget.guide.TeleToolTipPopup

class GroupGuidePresenter : GuidePresenter {

    private var session: IConfSession? = null
    private var anchor: View? = null
    private var guide: GuideController? = null
    private lateinit var text: String

    override fun attach(session: IConfSession?, anchor: View?) {
        this.session = session
        this.anchor = anchor

        val id = if (!ConfUtils2.isMainConf(session)) {
            R.string.dt_conf_group_join_tips
        } else {
            R.string.dt_conf_group_ask_help_tips
        }
        text = getString(id)
    }

    override fun detach() {
        dismiss(false)
    }

    override fun show() {
        getOrCreateGuide()?.apply {
            // Applies the text chosen at the latest attach again, so a reused popup reflects a
            // changed session.
            popup?.setText(text)
            anchor?.doOnPreDraw {
                if (showIfNeeded()) {
                    guide = this@apply
                }
            }
        }
    }

    override fun dismiss(forced: Boolean) {
        guide?.apply {
            // Only a forced dismissal of a visible guide marks it dismissed; detach() passes
            // false, so it just hides it.
            if (forced && isShowing) {
                markDismissed()
            }
            dismiss()
        }
    }

    private fun getOrCreateGuide(): GuideController? {
        return guide?.apply {
            popup?.setAnchor(anchor)
        }?:createGuide()
    }

    private fun createGuide(): GuideController? {
        val anchor = this.anchor ?: return null
        val popup = TeleToolTipPopup(anchor.context).apply {
            setText(this@GroupGuidePresenter.text)
            setAnchor(anchor)
            setPosition(3)
            setOffsetX(-MARGIN_H)
            setClickListener(View.OnClickListener { dismiss(true) })
            setCloseListener(TeleToolTipPopup.CloseListener { dismiss(true) })
        }

        return NewerGuideController.getInstance(anchor.context)
            .requestNewGuider(
                popup,
                107,
                "conf_meeting_group_tip",
                CountShowStrategy())
    }
}
