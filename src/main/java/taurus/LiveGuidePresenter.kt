/*
 * Shows a tooltip pointing at the anchor to introduce live streaming, only while the conference
 * session is valid. show() looks up or creates the guide controller and displays it on the
 * anchor's next pre-draw, keeping it only if it actually showed. User clicks and the close button
 * dismiss it as forced, which marks it dismissed; detach() only hides it.
 */
package taurus

import android.content.Context
import android.view.View
import androidx.core.view.doOnPreDraw
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.widget.guide.TeleToolTipPopup

class LiveGuidePresenter :GuidePresenter {

    private var session: IConfSession? = null
    private var anchor: View? = null
    private var guide: GuideController? = null

    private companion object {
        private const val TAG = "TeleLiveGuidePresenter"
        private const val LIVE_GUIDE_TYPE = 1
        private const val GUIDE_TYPE_KEY = "new_guide_type_to_live"
    }

    override fun attach(session: IConfSession?, anchor: View?) {
        this.session = session
        this.anchor = anchor
    }

    override fun detach() {
        dismissGuide(false)
    }

    override fun show() {
        showGuide(LIVE_GUIDE_TYPE)
    }

    override fun dismiss(forced: Boolean) {
        dismissGuide(forced)
    }

    private fun showGuide(type: Int){
        findGuide(type)?.let { found ->
            anchor?.doOnPreDraw {
                if (found.showIfNeeded()) {
                    guide = found
                }
            }
        }
    }

    /**
     * A forced dismissal marks the guide dismissed only if it is currently visible; the popup is
     * hidden in every case.
     */
    private fun dismissGuide(forced: Boolean){
        guide?.apply {
            if (forced && isShowing) {
                markDismissed()
            }
            dismiss()
        }
    }

    private fun findGuide(type: Int): GuideController? {
        if (!isEnabled()) {
            return null
        }

        // A stored controller is reused only if its extra under GUIDE_TYPE_KEY is an Int equal to
        // type; otherwise a new one is requested for the live type, and nothing for any other
        // type.
        if (guide?.getExtra(GUIDE_TYPE_KEY) as? Int != type) {
            return if (type == LIVE_GUIDE_TYPE) createGuide() else null
        }

        val g = guide
        g?.popup?.setAnchor(anchor)
        return g
    }

    private fun isEnabled(): Boolean {
        return ConfUtils.isSessionValid(session, true)
    }

    private fun createGuide(): GuideController ?{
        // Returns null when no anchor is attached, so show() then does nothing.
        val anchor = this.anchor ?: return null

        val popup = LiveGuidePopup(anchor.context).apply {
            setText(getString(R.string.dt_conf_live_new))
            setAnchor(anchor)
            setPosition(0)
            setClickListener(View.OnClickListener {
                dismissGuide(true)
            })
            setOffsetY(-ActivityUtils.dpToPx(anchor.context, 8f))
            setCloseListener(TeleToolTipPopup.CloseListener {
                dismissGuide(true)
            })
        }

        val g = NewerGuideController.getInstance(anchor.context)
            .requestNewGuider(
                popup,
                106,
                "conf_to_live_tips",
                NewUserShowStrategy(1, session)
            )

        g.putExtra(GUIDE_TYPE_KEY, LIVE_GUIDE_TYPE)
        return g
    }

    private class LiveGuidePopup(context: Context) : TeleToolTipPopup(context)
}
