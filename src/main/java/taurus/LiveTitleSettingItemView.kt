/*
 * Shows the live topic row, using the current title as its hint. While the live session is idle, a
 * tap opens the title editing fragment. It also keeps a title listener on LiveManager: this object
 * is registered in onDismissEvent and cleared in onClickEvent. onResult writes each reported title
 * into the hint.
 */
package taurus

import android.text.TextUtils
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.alibaba.android.teleconf.mozi.panel.settings.MoziVideoConfRunningLiveTitleContainerFragment

class LiveTitleSettingItemView : HintArrowItem(), StringResultListener {
    private var liveManager: LiveManager? = null
    override fun inflate2(initContext: InitContext) {
        super.inflate2(initContext)
        rootView.setBackgroundColor(
            TeleThemeProvider.getThemeColor(
                rootView.context,
                AppResources.TeleAttrs.tele_ui_attr_cell_item_bg_color,
                AppResources.ColorIds.final_ui_common_bg_z1_color
            )
        )
        rootView.setPadding(0, 0, ActivityUtils.dp2px(rootView.context, 8.0f), 0)
        titleView.text = initContext.context.getString(
            AppResources.StringIds.dt_conf_live_topic
        )
        liveManager = LiveManager.getLiveManager(initContext.confSession)
        // A null manager or an empty title leaves the hint with the visibility the base layout
        // gives it.
        if (!TextUtils.isEmpty(liveManager?.getLiveTitle())) {
            hintView.visibility = View.VISIBLE
            hintView.text = liveManager?.getLiveTitle()
        }
        // Editing is offered only when isLiveIdle is true; otherwise the arrow is hidden and the
        // row takes no taps.
        if (liveManager?.isLiveIdle == true) {
            rootView.setOnClickListener { view: View? ->
                onTitleClick(
                    this
                )
            }
        } else {
            arrowView.visibility = View.GONE
        }
        val constraintLayout =
            rootView.findViewById<ConstraintLayout>(AppResources.ViewIds.cell_container)
        // The hint loses its width cap and its start is tied to the title's end, so a long topic
        // fills the space to the right of the title.
        hintView.maxWidth = Int.MAX_VALUE
        val constraintSet = ConstraintSet()
        constraintSet.clone(constraintLayout)
        constraintSet.connect(
            hintView.id,
            ConstraintSet.START,
            titleView.id,
            ConstraintSet.END
        )
        constraintSet.applyTo(constraintLayout)
    }

    override fun onDismissEvent(attach: AttachEvent) {
        super.onDismissEvent(attach)
        liveManager?.setTitleListener(this)
    }

    override fun onClickEvent(click: ViewStateMarker) {
        super.onClickEvent(click)
        liveManager?.setTitleListener(null)
    }

    override fun onResult(title: String) {
        hintView.text = title
    }

    companion object {
        private fun onTitleClick(view: LiveTitleSettingItemView) {
            MoziVideoConfRunningLiveTitleContainerFragment.show(
                view.fragmentManager
            )
        }
    }
}
