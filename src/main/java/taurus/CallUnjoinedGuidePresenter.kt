/*
 * For a session where the user is host and ConfUtils3.isLegacyCloudRecord holds, shows a tooltip
 * with the number of other members who are not attending and an action to call them all. Tapping
 * the action opens a confirmation dialog that dispatches to those members. attach subscribes to
 * collaborative changes, and show36 subscribes to member events and tries to show the guide.
 * Member events refresh the count or dismiss the guide. A collaborative session appearing
 * dismisses it as a user close. detach hides the guide and removes both listeners.
 */
package taurus

import android.content.Context
import android.content.DialogInterface
import android.view.View
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.v3.conf.collaborative.manager.ICollaborativeManager
import com.alibaba.android.teleconf.widget.guide.TeleToolTipActionPopup
import com.alibaba.android.teleconf.widget.guide.TeleToolTipPopup

class CallUnjoinedGuidePresenter : IConfSession.MemberListener,
    ICollaborativeManager.CollaborativeChangeListener, GuidePresenter {
    private var session: IConfSession? = null
    private var anchorView: View? = null
    private var guide: GuideController? = null

    override fun attach(session: IConfSession?, anchorView: View?) {
        this.session = session
        this.anchorView = anchorView
        // Subscribed at attach rather than show36, so a collaborative change dismisses the guide
        // even before show36 runs.
        session?.let { CollaborativeController.forSession(it)?.addListener(this) }
    }

    override fun detach() {
        dismiss(false)
        session?.removeMemberListener(this)
        CollaborativeController.forSession(session)?.removeListener(this)
    }

    override fun show() {
        session?.addMemberListener(this)
        showGuide()
    }

    override fun dismiss(fromUser: Boolean) {
        dismissGuide(fromUser)
    }

    override fun onMemberAdd(member: ConfMember?) {
        refreshGuide()
    }

    override fun onMemberRemove(member: ConfMember?) {
        refreshGuide()
    }

    /**
     * Only Attend state changes are handled, since they alter the unjoined count.
     */
    override fun onMemberStateChange(event: ConfMember.StateChangeEvent?) {
        if (event?.type == ConfMember.StateType.Attend) {
            refreshGuide()
        }
    }

    override fun onCollaborativeChanged(
        previous: CollaborativeSessionInfo?,
        current: CollaborativeSessionInfo?
    ) {
        // Any non-null current session dismisses the guide with fromUser=true, so a visible guide
        // is marked dismissed.
        if (current != null) {
            dismissGuide(true)
        }
    }

    /**
     * Refresh never creates a guide. When the current guideType differs from the type stored on
     * the guide, it dismisses and stops. With no guide the stored type is TYPE_NONE, so when
     * guideType is TYPE_CALL_ALL, dismissGuide finds nothing and returns.
     */
    private fun refreshGuide() {
        val value = guide?.getExtra(KEY_GUIDE_TYPE)
        // A missing guide or a missing extra maps to TYPE_NONE.
        val existType = value as Int? ?: TYPE_NONE
        val type = guideType
        if (type != existType) {
            dismissGuide(false)
            return
        }
        if (type == TYPE_CALL_ALL) {
            val unjoinedMembers = session?.filterMembers { member -> isUnjoinedMember(member) }
            val size = unjoinedMembers?.size ?: 0
            // For example, three unjoined members and a visible popup rewrite the text as "3"
            // joined with the prefix string. Zero members falls through to a user-style dismiss,
            // and a positive count with a hidden popup changes nothing.
            if (size > 0 && guide?.isShowing == true) {
                val popup = guide?.popup ?: return
                popup.setText(StringUtils2.join(
                    size.toString(),
                    StringResolver.getString(AppResources9.string.dt_conf_mozi_tips_call_attend_prefix)
                ))
                return
            }
            if (size <= 0) {
                dismissGuide(true)
            }
        }
    }

    /**
     * Excludes the local user and delegates the attendance test to
     * ConfMemberUtils2.isNotAttending.
     */
    private fun isUnjoinedMember(member: ConfMember): Boolean {
        return !member.isSelf && ConfMemberUtils2.isNotAttending(session, member)
    }

    /**
     * Same test as isUnjoinedMember, used when building the dialog's member list.
     */
    private fun isUnjoinedMemberForDialog(member: ConfMember): Boolean {
        return !member.isSelf && ConfMemberUtils2.isNotAttending(session, member)
    }

    /**
     * TYPE_CALL_ALL only when the user is host per isHostOfSession(session, true) and
     * isLegacyCloudRecord holds; otherwise TYPE_NONE.
     */
    private val guideType: Int
        get() {
            if (ConfUtils3.isHostOfSession(session, true) && ConfUtils3.isLegacyCloudRecord(
                    session
                )
            ) {
                return TYPE_CALL_ALL
            }
            return TYPE_NONE
        }

    /**
     * Skipped when isInfoFlagY holds or a collaborative session is presenting. Otherwise the found
     * guide is shown on the anchor's next pre-draw.
     */
    private fun showGuide() {
        if (ConfUtils3.isInfoFlagY(session)) {
            return
        }
        if (CollaborativeController.forSession(session)?.isPresenting == true) {
            return
        }
        val findGuide = findGuide()
        if (findGuide != null) {
            anchorView?.let {
                ViewPreDraw.doOnPreDraw(
                    it,
                    CallUnjoinedPreDrawAction(findGuide, it, this)
                )
            }
        }
    }

    private fun findGuide(): GuideController? {
        val type = guideType
        val value = guide?.getExtra(KEY_GUIDE_TYPE)
        // Safe cast: a non-Int extra is treated as no stored type, which leads to a new guide.
        val existType = value as? Int
        if (existType == null || existType != type) {
            if (type == TYPE_CALL_ALL) {
                return createCallAllPopup()
            }
            return null
        }
        run {
            // Re-points the reused popup at the current anchor, which may have changed since the
            // last attach.
            guide?.popup?.setAnchor(anchorView)
        }
        return guide
    }

    /**
     * Builds no guide when there are no unjoined members or no anchor. Visibility goes through
     * SessionFlagShowStrategy keyed by KEY_SHOW_CALL_ALL_GUIDE, and the guide is tagged
     * TYPE_CALL_ALL so findGuide and refreshGuide can match it.
     */
    private fun createCallAllPopup(): GuideController? {
        val anchor = anchorView ?: return null
        val unjoinedMembers = session?.filterMembers { member -> isUnjoinedMember(member) }
        val size = unjoinedMembers?.size ?: 0
        if (size > 0) {
            val popup = TeleToolTipActionPopup(anchor.context)
            popup.setAutoWidth(false)
            popup.setText(StringUtils2.join(
                size.toString(),
                StringResolver.getString(AppResources9.string.dt_conf_mozi_tips_call_attend_prefix)
            ))
            popup.setActionText(
                StringResolver.getString(AppResources9.string.dt_conf_mozi_tips_call_attend_suffix))
            popup.setAnchor(anchor)
            popup.setPosition(1)
            popup.setOffsetY(-ActivityUtils.dpToPx(anchor.context, 8f))
            popup.setClickListener(View.OnClickListener { v: View? ->
                this.onCallAllClick(
                    anchor,
                    v
                )
            })
            popup.setCloseListener(TeleToolTipPopup.CloseListener { this.onCloseClick() })
            // Reports an exposure event on every show of the popup.
            popup.addShowListener { this.logExpose() }
            val guide = NewerGuideController.getInstance(anchor.context).requestNewGuider(
                popup,
                200,
                null, SessionFlagShowStrategy(
                    1,
                    KEY_SHOW_CALL_ALL_GUIDE,
                    session
                )
            )
            guide.putExtra(KEY_GUIDE_TYPE, TYPE_CALL_ALL)
            return guide
        }
        return null
    }

    /**
     * Reports the click and closes the guide as a user dismissal before opening the dialog.
     */
    private fun onCallAllClick(anchor: View, v: View?) {
        ClickReporter.reportSpmClick("a21hs.b61281006", "callAllUnjoinedTips")
        dismissGuide(true)
        showConfirmDialog(anchor.context)
    }

    private fun onCloseClick() {
        ClickReporter.reportSpmClick("a21hs.b61281006", "closeCallAllUnjoinedTips")
        dismissGuide(true)
    }

    private fun logExpose() {
        ClickReporter.reportSpmClick("a21hs.b61281006", "Expose-callAllUnjoinedTips")
    }

    /**
     * Recomputes the unjoined members when the dialog opens, so the list can differ from the count
     * the tooltip showed. An empty list shows no dialog. The positive button captures this list.
     */
    private fun showConfirmDialog(context: Context) {
        val unjoinedMembers =
            session?.filterMembers { member -> isUnjoinedMemberForDialog(member) }
        if (unjoinedMembers.isNullOrEmpty()) {
            return
        }
        DialogThemes.createDialogBuilder(context)
            .setMessage(AppResources9.string.dt_conf_mozi_tips_call_attend_title)
            .setPositiveButton(
                AppResources9.string.dt_conf_mozi_tips_call_attend_suffix
            ) { dialogInterface: DialogInterface, which: Int ->
                this.onConfirmCallAll(
                    unjoinedMembers,
                    dialogInterface,
                    which
                )
            }
            .setNegativeButton(
                AppResources9.string.dt_common_cancel
            ) { dialogInterface: DialogInterface, which: Int ->
                this.onCancelDialog(
                    dialogInterface,
                    which
                )
            }
            .show()
    }

    private fun onConfirmCallAll(
        members: List<ConfMember>?,
        dialog: DialogInterface,
        which: Int
    ) {
        dialog.dismiss()
        // Dispatches to the captured members with the session and a null third argument.
        MemberSortUtils.dispatchToMembers(session, members, null)
    }

    private fun onCancelDialog(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    /**
     * markDismissed is called only for a user-initiated close of a visible guide. The guide field
     * is kept for reuse by findGuide.
     */
    private fun dismissGuide(fromUser: Boolean) {
        val guide = guide ?: return
        if (fromUser && guide.isShowing) {
            guide.markDismissed()
        }
        guide.dismiss()
    }

    /**
     * Stores the guide on the presenter only if showIfNeeded reports it appeared.
     */
    private class CallUnjoinedPreDrawAction(
        val guide: GuideController,
        val anchor: View,
        val presenter: CallUnjoinedGuidePresenter
    ) : Runnable {
        override fun run() {
            if (guide.showIfNeeded()) {
                presenter.guide = guide
            }
        }
    }

    companion object {
        private const val KEY_SHOW_CALL_ALL_GUIDE = "conf_manage_recall_tips"
        /**
         * Extra key on the GuideController that records which guide type it was built for.
         */
        private const val KEY_GUIDE_TYPE = "new_guide_type"

        /**
         * Sentinel meaning no guide applies, or no type recorded.
         */
        private const val TYPE_NONE = -1
        private const val TYPE_CALL_ALL = 1
    }
}
