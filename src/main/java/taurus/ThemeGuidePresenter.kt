/*
 * Shows a tooltip pointing at the anchor that invites the user to open the video theme settings.
 * Fold devices get a custom-layout popup whose arrow shifts near the right screen edge; other
 * devices get an action popup with a go-to-settings action. Display waits for the anchor's next
 * pre-draw. Clicking opens the settings panel scrolled to the theme item and dismisses the guide
 * as forced.
 */
package taurus

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.doOnPreDraw
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.panel.settings.MoziVideoConfRunningMoreSettingContainerFragment
import com.alibaba.android.teleconf.widget.guide.TeleToolTipActionPopup
import com.alibaba.android.teleconf.widget.guide.TeleToolTipPopup
import taurus.ActivityUtils.dpToPx
import taurus.ActivityUtils.getScreenWidth
import taurus.StringResolver.getDimen
import taurus.TeleThemeProvider.getThemeColor

class ThemeGuidePresenter : GuidePresenter {

    private var session: IConfSession? = null
    private var anchor: View? = null
    private var guide: GuideController? = null

    private companion object {
        private const val TAG = "TeleThemeGuidePresenter"
        private const val GUIDE_TYPE_KEY = "new_guide_type_theme"
    }

    override fun attach(session: IConfSession?, anchor: View?) {
        this.session = session
        this.anchor = anchor
    }

    override fun detach() {
        dismissGuide(false)
    }

    override fun show() {
        showWhenReady()
    }

    override fun dismiss(forced: Boolean) {
        dismissGuide(forced)
    }

    private fun showWhenReady() {
        val anchor = this.anchor ?: return
        anchor.doOnPreDraw {
            // wait until the anchor has been laid out
            if ((this.anchor?.width ?: 0) <= 0 || (this.anchor?.height ?: 0) <= 0) {
                return@doOnPreDraw
            }
            // Reuses the stored controller after refreshing its anchor, otherwise requests a new
            // one; it is stored only when showIfNeeded reports that it showed.
            var guide = this.guide
            guide?.let {
                it.popup?.setAnchor(this.anchor)
            }

            if (guide == null) {
                // createGuide gets the anchor captured when show() ran, while the size check above
                // reads the current field.
                guide = createGuide(anchor)
            }
            if (guide != null && guide!!.showIfNeeded()) {
                this.guide = guide
            }
        }
    }

    private fun dismissGuide(forced: Boolean) {
        guide?.apply {
            if (forced && isShowing) {
                markDismissed()
            }
            dismiss()
        }
    }

    private fun hideGuide() {
        dismissGuide(true)
    }

    private fun createGuide(anchor: View): GuideController? {
        val popup = if (DeviceUtils.isFoldDevice) {
            val screenWidth = getScreenWidth(anchor.context)
            val location = IntArray(2).apply { anchor.getLocationOnScreen(this) }
            val textMaxWidth = getDimen(R.dimen.conf_video_theme_guide_tip_width)
            // Right edge of a textMaxWidth-wide tip centred on the anchor. Example: anchor at x
            // 900, width 100, tip 400 gives 900 + 50 - 200 + 400 = 1150.
            val guideCenterOffsetX = location[0] + anchor.width / 2 - textMaxWidth / 2 + textMaxWidth
            // shift the arrow when the tip would pass the right margin
            val arrowOffset = guideCenterOffsetX - (screenWidth - MARGIN_H)
            // If that edge passes screenWidth - MARGIN_H, the arrow shifts by the overflow less
            // MARGIN_E, otherwise by 0. With a 1200px screen the example's overflow is MARGIN_H -
            // 50, positive only when MARGIN_H exceeds 50.
            val actualArrowOffset = if (arrowOffset > 0) {
                (arrowOffset - MARGIN_E)
            } else {
                0
            }
            ThemeGuidePopup(anchor.context).apply {
                setLayoutColor(getThemeColor(
                    context,
                    R.attr.tele_ui_attr_common_fg_z1_color,
                    R.color.ui_common_fg_z1_color
                ))
                setAutoWidth(false)
                setMaxWidth(textMaxWidth)
                setArrowOffset(actualArrowOffset)
                setPosition(1)
            }
        } else {
            ThemeActionPopup(anchor, anchor.context).apply {
                setActionText(getString(R.string.dt_conf_video_theme_go_setting))
                setPosition(0)
                setOffsetY(-dpToPx(anchor.context, 8f))
            }
        }.apply {
            setText(getString(R.string.dt_conf_video_theme_tips_title))
            setShadowColor(Color.TRANSPARENT)
            setAnchor(anchor)
            // Opens the settings panel scrolled to the theme item, then dismisses the guide as
            // forced so it is marked dismissed.
            setClickListener(View.OnClickListener {
                MoziVideoConfRunningMoreSettingContainerFragment.showWithScrollTarget(
                    (context as AppCompatActivity).supportFragmentManager,
                    ThemeItemView::class.java
                )
                hideGuide()
            })
            setCloseListener(TeleToolTipPopup.CloseListener { hideGuide() })
        }
        return NewerGuideController.getInstance(anchor.context)
            .requestNewGuider(
                popup,
                206,
                GUIDE_TYPE_KEY,
                CountShowStrategy(1)
            )
    }

    private class ThemeActionPopup(private val anchorView: View, context: Context): TeleToolTipActionPopup(context) {
        override fun bindContent(contentView: View?, popup: TeleToolTipPopup?) {
            super.bindContent(contentView, popup)
            contentView?.findViewById<TextView>(R.id.tool_tip_text)?.run {
                // Caps the message width at 300dp in the action popup's text view.
                maxWidth = dpToPx(anchorView.context, 300f)
            }
        }
    }

    private class ThemeGuidePopup(context: Context) : TeleToolTipPopup(context) {
        override fun inflateContentView(parent: ViewGroup?): View {
            // Uses parent for layout params without attaching to it; parent must be non-null here.
            return LayoutInflater.from(parent!!.context).inflate(
                R.layout.layout_tele_conf_theme_guide_tip,
                parent,
                false)
        }
    }
}
