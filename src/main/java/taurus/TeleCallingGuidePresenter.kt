/*
 * Shows a tooltip on the anchor view with the number of members currently being called, and keeps
 * that number current while the call list changes. attach stores the session and anchor. show36
 * finds or builds a guide, waits for the anchor's next pre-draw to show it, and subscribes to
 * CallingMemberSession. The pre-draw action stores the guide on the presenter only if it actually
 * appeared. Member-list callbacks then refresh the count, close the guide when the list empties,
 * or try showing again. dismiss and detach unsubscribe and hide the guide.
 */
package taurus

import android.content.Context
import android.view.View
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.manager.MCSViewState
import com.alibaba.android.teleconf.widget.guide.TeleToolTipPopup

class TeleCallingGuidePresenter : GuidePresenter,
    CallingMemberSession.CallingMembersListener {
    private var session: IConfSession? = null
    private var anchorView: View? = null
    /**
     * Assigned only by CallingGuidePreDrawAction after showIfNeeded succeeds, so a created but
     * never-shown guide is not kept here.
     */
    private var guide: GuideController? = null

    override fun attach(session: IConfSession?, anchorView: View?) {
        this.session = session
        this.anchorView = anchorView
    }

    override fun detach() {
        dismiss(false)
    }

    override fun show() {
        val guide = findGuideOfType(TYPE_NOTICE)
        if (guide != null) {
            val anchor = anchorView
            if (anchor != null) {
                ViewPreDraw.doOnPreDraw(
                    anchor,
                    CallingGuidePreDrawAction(
                        guide,
                        anchor,
                        this
                    )
                )
            }
        }
        // Subscribes even when no guide was found, so a later non-empty member list can reach
        // onCallingMembersChanged and retry show.
        val sessionCallingMember = session?.let { CallingMemberSession.getInstance(it) }
        sessionCallingMember?.addListener(this)
    }

    override fun dismiss(fromUser: Boolean) {
        dismissGuide(fromUser)
    }

    /**
     * Updates the text only while the popup is visible; a hidden or missing guide is left
     * untouched.
     */
    private fun refreshMemberCount(count: Int) {
        val guide = guide
        val popup = guide?.popup ?: return
        if (!popup.isShowing()) {
            return
        }
        popup.setText(buildCountText(count))
    }

    /**
     * Reuses the stored guide only when its KEY_GUIDE_TYPE extra equals the requested type,
     * re-pointing its popup at the current anchor. Otherwise it builds a new guide, but only for
     * TYPE_NOTICE. Returns null whenever shouldShowGuide is false.
     */
    private fun findGuideOfType(type: Int): GuideController? {
        if (!shouldShowGuide()) {
            return null
        }
        val value = if (guide != null) guide!!.getExtra(KEY_GUIDE_TYPE) else null
        // A missing or non-Int extra counts as no type, which forces creation of a new guide.
        val currentType = if (value is Int) value else null
        if (currentType == null || currentType != type) {
            if (type == TYPE_NOTICE) {
                return createGuide()
            }
            return null
        }
        val guide = guide
        if (guide != null) {
            val popup = guide.popup
            if (popup != null) {
                popup.setAnchor(anchorView)
            }
        }
        return guide
    }

    /**
     * Hides the guide when the view is fullscreen on a fold device, when the session has no
     * CallingMemberSession, or when its calling list is empty.
     */
    private fun shouldShowGuide(): Boolean {
        val state = MCSViewState.getInstance(session)
        if (state != null) {
            if (state.isFullscreen && DeviceUtils.isFoldDevice) {
                return false
            }
        }
        val sessionCallingMember = session?.let { CallingMemberSession.getInstance(it) }
        if (sessionCallingMember == null) {
            return false
        }
        return sessionCallingMember.callingMembers.isNotEmpty()
    }

    private fun createGuide(): GuideController? {
        val sessionCallingMember = session?.let { CallingMemberSession.getInstance(it) }

        val infoList = sessionCallingMember?.callingMembers
        // A null or empty list yields no guide, so an empty count is never shown.
        if (infoList == null || infoList.isEmpty()) {
            return null
        }
        val anchor : View? = anchorView
        if(anchor == null) {
            return null
        }
        val popup = CallingGuidePopup(anchor.context)
        popup.setText(buildCountText(infoList.size))
        popup.setAnchor(anchor)
        popup.setPosition(5)
        popup.setClickListener(View.OnClickListener { v: View? ->
            this.onActionClick(
                v
            )
        })
        // Offsets are given in dp and converted to pixels for the anchor's display; the arrow
        // offset is negated.
        popup.setOffsetY(ActivityUtils.dpToPx(anchor.context, 6f))
        popup.setOffsetX(ActivityUtils.dpToPx(anchor.context, 5f))
        popup.setArrowOffset(-ActivityUtils.dpToPx(anchor.context, 4f))
        popup.setCloseListener(TeleToolTipPopup.CloseListener { this.onCloseClick() })
        val guide = NewerGuideController.getInstance(
            anchor.context
        ).requestNewGuider(
            popup,
            207,
            "conf_calling_notice_tips", run {
                // NewUserShowStrategy is built with the session, and the guide is registered under
                // "conf_calling_notice_tips".
                return@run NewUserShowStrategy(1, this.session)
            }
        )
        // Tags the guide so findGuideOfType can recognise and reuse it instead of building a
        // duplicate.
        guide.putExtra(KEY_GUIDE_TYPE, TYPE_NOTICE)
        return guide
    }

    private fun buildCountText(count: Int): String {
        // Counts above 99 are capped for display: 99 gives "99" and 100 gives "99+".
        val countText = if (count > MAX_DISPLAY_COUNT) "99+" else count.toString()
        val anchor = anchorView
        val context = anchor?.context
        var text: String? = null
        if (anchor != null && context != null) {
            text = context.getString(TeleConfResources.string.dt_conf_calling_member_count, countText)
        }
        // Returns an empty string when there is no anchor context to resolve the string resource.
        return if (text != null) text else ""
    }

    private fun onActionClick(view: View?) {
        closeGuide()
    }

    private fun onCloseClick() {
        closeGuide()
    }

    private fun closeGuide() {
        dismissGuide(true)
    }

    /**
     * Always removes the listener first, even when no guide exists. markDismissed is called only
     * for a user-initiated close of a visible guide. The guide field is not cleared, so
     * findGuideOfType can reuse it later.
     */
    private fun dismissGuide(fromUser: Boolean) {
        val sessionCallingMember = session?.let { CallingMemberSession.getInstance(it) }
        sessionCallingMember?.removeListener(this)

        val guide = guide
        if (guide == null) {
            return
        }
        if (fromUser && guide.isShowing) {
            guide.markDismissed()
        }
        guide.dismiss()
    }


    /**
     * An empty list closes the guide through dismissGuide with fromUser=false. A visible
     * guide gets a count refresh. Any other case retries the full show path.
     */
    override fun onCallingMembersChanged(infoList: List<ConfMember>) {
        if (infoList.isEmpty()) {
            dismissGuide(false)
        } else if (guide != null && guide!!.isShowing) {
            refreshMemberCount(infoList.size)
        } else {
            show()
        }
    }

    private class CallingGuidePopup(context: Context?) :
        TeleToolTipPopup(context)

    /**
     * Runs before the anchor's next draw, when its layout is known, so the popup is positioned
     * against real bounds.
     */
    private class CallingGuidePreDrawAction(
        private val guide: GuideController, private val anchor: View,
        private val presenter: TeleCallingGuidePresenter
    ) :
        Runnable {
        override fun run() {
            if (guide.showIfNeeded()) {
                presenter.guide = guide
            }
        }
    }

    companion object {
        private const val TAG: String = "TeleCallingGuidePresenter"
        private const val TYPE_NOTICE: Int = 1

        private const val MAX_DISPLAY_COUNT: Int = 99

        /**
         * Extra key under which the guide type is stored on the GuideController.
         */
        private const val KEY_GUIDE_TYPE: String = "calling_notice_guide_type"
    }
}
