/*
 * Shows a tooltip under an anchor view while the session's group photo manager is in the Collected
 * state, and hides it for any other state. attach must run first to store the session and anchor.
 * show then registers this as a state listener and applies the current state, and detach
 * unregisters it. Whether the user closed the tip is stored as a string attribute on the session
 * statistics. The popup is built on first need and handed to a guide controller. It is positioned
 * before the anchor's next draw and again after orientation changes.
 */
package taurus

import android.graphics.Color
import android.text.Spanned
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import androidx.core.view.doOnPreDraw
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.biz.groupphoto.GroupPhotoManager
import com.alibaba.android.teleconf.widget.guide.TeleToolTipPopup

class GroupPhotoTipPresenter : GroupPhotoManager.StateChangeListener, GuidePresenter {

    private companion object {
        private const val TAG = "GroupPhotoRemindPresenter"
    }

    /**
     * 368dp is converted to pixels once, on first use; it caps the popup width and is used to
     * centre the popup in positionPopup.
     */
    private val maxWidth: Int by lazy { ActivityUtils.dp2px(StringResolver.getAppContext(), 368f) }
    private var session: IConfSession? = null
    /**
     * Stored only after showIfNeeded reports that the popup was shown, so a refused popup is
     * rebuilt on the next Collected state.
     */
    private var remindPopup: GuideController? = null
    private var anchorView: View? = null

    override fun attach(session: IConfSession?, view: View?) {
        this.session = session
        this.anchorView = view
    }

    override fun detach() {
        GroupPhotoManager.getInstance(session)?.removeStateChangeListener(this)
    }

    override fun show() {
        // If the session has no manager, no listener is registered and nothing is shown.
        val manager = GroupPhotoManager.getInstance(session) ?: return
        manager.addStateChangeListener(this)
        updateState(manager.state, false)
    }

    override fun dismiss(called: Boolean) {
    }

    private fun saveRemindClosed(called: Boolean) {
        session?.statistics?.setAttribute("k_group_photo_remind_closed", if (called) "true" else "false")
    }

    private fun isRemindClosed(): Boolean {
        val remindClosed = session?.statistics?.getAttribute("k_group_photo_remind_closed") ?: ""
        return "true" == remindClosed
    }

    private fun updateState(state: GroupPhotoManager.State, forceDryRun: Boolean) {
        // The closed flag blocks only the first call from show; state changes pass forceDryRun as
        // true and skip this check.
        if (!forceDryRun && isRemindClosed()) {
            return
        }

        when (state) {
            GroupPhotoManager.State.Collected -> showRemind()
            else -> if (remindPopup?.isShowing == true) {
                remindPopup?.dismiss()
            }
        }
    }

    private fun showRemind() {
        // Clears the closed flag, so a tip the user closed can show again on a later Collected
        // state.
        saveRemindClosed(false)
        Logger.log(TAG, "show group photo remind")

        // Reuses the stored controller or builds a new one; if there is no anchor or the
        // controller returns null, nothing is shown.
        val remindPopup = remindPopup ?: buildTipPopup() ?: return
        val teleToolTipPopup = remindPopup.popup ?: return

        teleToolTipPopup.setAnchorView(anchorView)
        // When the popup is already showing, only its anchor is refreshed.
        if (remindPopup.isShowing) {
            return
        }
        val anchorView = anchorView ?: return
        // Waits until the anchor is about to draw, so its screen location is laid out before the
        // offsets are computed.
        anchorView.doOnPreDraw {
            positionPopup(teleToolTipPopup)
            if (remindPopup.showIfNeeded()) {
                this.remindPopup = remindPopup
            }
        }
    }

    private fun buildTipPopup(): GuideController? {
        val anchorView = anchorView ?: return null
        val context = anchorView.context

        val teleToolTipPopup = GroupPhotoTipPopup(context)
        // Shared by the link tap and the close button: marks the tip as closed for this session,
        // then dismisses it.
        val closeRemind = {
            saveRemindClosed(true)
            teleToolTipPopup.dismiss()
        }

        teleToolTipPopup.apply {
            setLayoutColor(Color.TRANSPARENT)
            setShadowColor(Color.TRANSPARENT)
            position = 1
            width = ViewGroup.LayoutParams.MATCH_PARENT
            setAutoWidth(false)
            setMaxWidth(maxWidth)
            setAnchorView(anchorView)

            // Three spaces separate the tip text from the blue clickable detail link appended
            // after it.
            val builder = SpannableStringBuilder(getString(R.string.dt_conf_group_photo_success_tips)).append("   ")
            val details = SpannableString(getString(R.string.dt_conf_group_photo_success_detail))
            details.setSpan(ForegroundColorSpan(StringResolver.getColor(R.color.ui_common_blue1_color)), 0, details.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            details.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    GroupPhotoManager.getInstance(session) ?: return
                    val context = anchorView.context
                    GroupPhotoDetailLauncher.launch(context)
                    closeRemind()
                }

                // Draws the link in the paint's link colour and turns off the default underline.
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ds.linkColor
                    ds.isUnderlineText = false
                }

            }, 0, details.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

            text = builder.append(details)
            setCloseListener { closeRemind() }

            // Recomputes the offsets after rotation, because the screen width and the anchor's
            // position change.
            addOrientationListener {
                positionPopup(this@apply)
            }
        }

        return NewerGuideController.getInstance(anchorView.context).requestNewGuider(teleToolTipPopup, 205, null)
    }

    /**
     * xOffset cancels the anchor's screen x and then centres a popup of maxWidth on the screen.
     * For example, an anchor at x=100 on a 1080px screen with maxWidth 1008 gives -100 + 36 = -64.
     * yOffset lifts the popup by 8dp.
     */
    private fun positionPopup(teleToolTipPopup: TeleToolTipPopup) {
        val anchorView = anchorView ?: return
        val location = IntArray(2)
        anchorView.getLocationOnScreen(location)
        val xOffset = -location[0] + (ActivityUtils.getScreenWidth(anchorView.context) - maxWidth) / 2
        val yOffset = -ActivityUtils.dp2px(anchorView.context, 8f)
        teleToolTipPopup.xOffset = xOffset
        teleToolTipPopup.yOffset = yOffset
    }

    /**
     * Passes the check even when the tip was closed, because showRemind clears that flag again.
     */
    override fun onStateChanged(oldState: GroupPhotoManager.State, nowState: GroupPhotoManager.State) {
        updateState(nowState, true)
    }
}
