/*
 * Shows the extra-actions bottom sheet for a shared document in a conference, with rows to take
 * over sharing, turn forced following on or off, refresh, or close. The caller builds it through
 * newInstance. onCreate reads the two flags back and looks up the current session's
 * CollaborativeController, and onViewCreated uses the flags to choose which rows are visible and
 * which label the follow row shows. Each handled tap goes through onClick, which may open a
 * confirmation dialog built on the host activity and then closes the enclosing sheet through
 * dismissParentSheet. The dialogs act on the shared controller, and when they close in landscape
 * they put the activity back into fullscreen.
 */
package com.alibaba.android.teleconf.mozi.panel.control

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment
import com.alibaba.android.teleconf.mozi.fragment.AbstractFixedThemeBottomSheetDialogContainerFragment
import taurus.ActivityUtils
import taurus.AppResources4
import taurus.CollaborativeController
import taurus.ConfEngine
import taurus.ConfSettings
import taurus.DialogThemes
import taurus.ScreenUtils
import taurus.SelectDocHelper

class MoziVideoConfShareMoreActionFragment : DingtalkBaseFragment(), View.OnClickListener {

    companion object {

        const val TAG = "MoziVideoConfShareMoreActionFragment"

        /**
         * Argument keys that newInstance always writes together; onCreate treats the arguments as
         * usable only when both are present.
         */
        const val ARG_IS_SHARER = "is_sharer"
        const val ARG_IS_FORCE_FOLLOW = "is_force_follow"

        /**
         * The flags go into the arguments bundle rather than fields, so the framework restores
         * them if it recreates the fragment.
         */
        fun newInstance(isSharer: Boolean, isForceFollow: Boolean): MoziVideoConfShareMoreActionFragment {
            val fragment = MoziVideoConfShareMoreActionFragment()
            val bundle = Bundle()
            bundle.putBoolean(ARG_IS_SHARER, isSharer)
            bundle.putBoolean(ARG_IS_FORCE_FOLLOW, isForceFollow)
            fragment.arguments = bundle
            return fragment
        }

    }

    /**
     * Row views bound in onViewCreated; reading any of them before that throws
     * UninitializedPropertyAccessException, and onClick compares taps against them by reference.
     */
    private lateinit var becomeSharer: View
    private lateinit var becomeSharerDivider: View
    private lateinit var forceFollow: View
    private lateinit var forceFollowText: TextView
    private lateinit var forceFollowRedDot: View
    private lateinit var forceFollowDivider: View
    private lateinit var refresh: View
    private lateinit var cancel: View

    /**
     * Flags copied from the arguments. Both stay false when the arguments are incomplete, and that
     * shows the become-sharer row and hides the follow row.
     */
    private var isSharer: Boolean = false
    private var isForceFollow: Boolean = false

    /**
     * Controller for the conference's current session, looked up once in onCreate. It is null when
     * the arguments are incomplete, and then every controller call below is skipped by the safe
     * calls.
     */
    private var shareController: CollaborativeController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments at all the method returns without closing the sheet, unlike the branch
        // below, which closes it when only one key is missing.
        val args = arguments ?: return
        if (args.containsKey(ARG_IS_SHARER) && args.containsKey(ARG_IS_FORCE_FOLLOW)) {
            isSharer = args.getBoolean(ARG_IS_SHARER)
            isForceFollow = args.getBoolean(ARG_IS_FORCE_FOLLOW)
            shareController = CollaborativeController.forSession(ConfEngine.getInstance().currentSession)
        } else {
            dismissParentSheet()
        }
    }

    override fun getLayoutId(): Int {
        return AppResources4.LayoutIds.fragment_tele_conf_share_doc_more_action_bottom_sheet
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        becomeSharer = view.findViewById(AppResources4.ViewIds.share_doc_more_action_become_sharer)
        becomeSharerDivider = view.findViewById(AppResources4.ViewIds.share_doc_more_action_become_sharer_divider)
        // For the current sharer, the row and its divider are hidden and get no click listener, so
        // onClick can only match becomeSharer for a non-sharer.
        if (isSharer) {
            becomeSharer.visibility = View.GONE
            becomeSharerDivider.visibility = View.GONE
        } else {
            becomeSharer.visibility = View.VISIBLE
            becomeSharerDivider.visibility = View.VISIBLE
            becomeSharer.setOnClickListener(this)
        }
        forceFollow = view.findViewById(AppResources4.ViewIds.share_doc_more_action_force_follow)
        forceFollowText = view.findViewById(AppResources4.ViewIds.share_doc_more_action_force_follow_text)
        forceFollowRedDot = view.findViewById(AppResources4.ViewIds.share_doc_more_action_force_follow_red_dot)
        forceFollowDivider = view.findViewById(AppResources4.ViewIds.share_doc_more_action_force_follow_divider)
        // The follow row is offered only to the sharer; everyone else gets it hidden along with
        // its divider.
        if (isSharer) {
            forceFollow.setOnClickListener(this)
            forceFollow.visibility = View.VISIBLE
            forceFollowDivider.visibility = View.VISIBLE
            // The red dot shows until the setting is stored as hidden. That happens on the first
            // tap of the follow row.
            if (!ConfSettings.isHideConfShareDocMoreActionForceFollowRedDotTips()) {
                forceFollowRedDot.visibility = View.VISIBLE
            }
            // The label follows the flag passed at creation: true shows the cancel text and false
            // shows the enable text.
            if (isForceFollow) {
                forceFollowText.text = view.resources
                    .getString(AppResources4.StringIds.dt_conf_video_collaborative_cancel_force_follow)
            } else {
                forceFollowText.text = view.resources
                    .getString(AppResources4.StringIds.dt_conf_video_collaborative_force_follow)
            }
        } else {
            forceFollow.visibility = View.GONE
            forceFollowDivider.visibility = View.GONE
        }
        refresh = view.findViewById(AppResources4.ViewIds.share_doc_more_action_refresh)
        refresh.setOnClickListener(this)
        cancel = view.findViewById(AppResources4.ViewIds.share_doc_more_action_force_follow_cancel)
        cancel.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Each branch ends by closing the sheet. Taps on any other view are ignored.
        if (v == becomeSharer) {
            SelectDocHelper.reportShareEvent(shareController, "Inmeeting_share_sharing_doc_share_by_me")
            // The dialog is built on the host activity before the sheet closes, so it stays on
            // screen after the sheet goes away.
            showBecomeSharerDialog()
            dismissParentSheet()
        } else if (v == forceFollow) {
            // Which dialog opens depends on the controller's current isCollaborating, not on the
            // creation flag. With a null controller no dialog opens, but the red-dot and dismiss
            // steps below still run.
            shareController?.run {
                if (isCollaborating) {
                    showCancelForceFollowDialog()
                } else {
                    showForceFollowDialog()
                }
            }
            // The dot is hidden once and the choice is persisted, so later sheets skip it in
            // onViewCreated.
            if (forceFollowRedDot.visibility == View.VISIBLE) {
                forceFollowRedDot.visibility = View.GONE
                ConfSettings.setHideConfShareDocMoreActionForceFollowRedDotTips(true)
            }
            dismissParentSheet()
        } else if (v == refresh) {
            SelectDocHelper.reportShareEvent(shareController, "Inmeeting_share_sharing_doc_refresh")
            // Refresh releases the controller straight away, with no confirmation dialog.
            shareController?.release()
            dismissParentSheet()
        } else if (v == cancel) {
            dismissParentSheet()
        }
    }

    private fun showBecomeSharerDialog() {
        // Requires the fragment to still be attached to an Activity; the cast fails otherwise.
        val activity = context as Activity
        if (!ActivityUtils.isActivityValid(activity)) {
            return
        }
        shareController?.run {
            // Nothing is shown when the controller has no collaborativeInfo. When it has one, its
            // title fills the placeholder in the message.
            if (collaborativeInfo != null) {
                val builder = DialogThemes.createDialogBuilder(activity)
                val title = collaborativeInfo?.title
                val message = activity.getString(
                    AppResources4.StringIds.dt_conf_video_collaborative_become_share_host_message, title
                )
                // The dialog is not cancelable, so the user must pick a button. The positive
                // button reports the confirmation and then pauses the controller.
                builder.setCancelable(false)
                    .setTitle(AppResources4.StringIds.dt_conf_video_collaborative_share_doc)
                    .setMessage(message)
                    .setPositiveButton(AppResources4.StringIds.dt_conf_video_collaborative_become_share_host_pos_btn) { _, _ ->
                        SelectDocHelper.reportShareEvent(shareController, "confirmBecomeSharer")
                        shareController?.pause()
                    }
                    .setNegativeButton(AppResources4.StringIds.dt_conf_video_collaborative_become_share_host_neg_btn) { _, _ ->
                        builder.dismissDialog()
                    }
                // On dismiss, fullscreen is restored only when the fragment still has an activity
                // and it is in landscape. In portrait the variable is cleared, so the second check
                // skips the call.
                builder.setDismissListener {
                    var fullscreen: FragmentActivity? = this@MoziVideoConfShareMoreActionFragment.activity
                    if (fullscreen != null && !ScreenUtils.isLandscape(fullscreen)) {
                        fullscreen = null
                    }
                    if (fullscreen != null) {
                        ScreenUtils.setFullscreen(fullscreen, true)
                    }
                }
                builder.show()
            }
        }
    }

    private fun showForceFollowDialog() {
        val activity = context as Activity
        if (!ActivityUtils.isActivityValid(activity)) {
            return
        }
        // Confirming calls reset on the controller. Unlike the become-sharer dialog, this one
        // never calls setCancelable.
        val builder = DialogThemes.createDialogBuilder(activity)
        builder.setTitle(AppResources4.StringIds.dt_conf_video_collaborative_force_follow_prompt_title)
            .setMessage(AppResources4.StringIds.dt_conf_video_collaborative_force_follow_prompt_text)
            .setPositiveButton(AppResources4.StringIds.dt_conf_video_collaborative_force_follow_confirm) { _, _ ->
                shareController?.reset()
            }
            .setNegativeButton(AppResources4.StringIds.dt_conf_video_collaborative_force_follow_not_now) { _, _ ->
                builder.dismissDialog()
            }
            .setOnDismissListener {
                // Same landscape-only fullscreen restore as in showBecomeSharerDialog, here
                // attached through setOnDismissListener.
                var fullscreen: FragmentActivity? = this@MoziVideoConfShareMoreActionFragment.activity
                if (fullscreen != null && !ScreenUtils.isLandscape(fullscreen)) {
                    fullscreen = null
                }
                if (fullscreen != null) {
                    ScreenUtils.setFullscreen(fullscreen, true)
                }
            }
            .show()
    }

    private fun showCancelForceFollowDialog() {
        val activity = context as Activity
        if (!ActivityUtils.isActivityValid(activity)) {
            return
        }
        // Confirming also calls reset, the same action as in the enable dialog; only the texts
        // differ.
        val builder = DialogThemes.createDialogBuilder(activity)
        builder.setTitle(AppResources4.StringIds.dt_conf_video_collaborative_cancel_force_follow_prompt_title)
            .setMessage(AppResources4.StringIds.dt_conf_video_collaborative_cancel_force_follow_prompt_text)
            .setPositiveButton(AppResources4.StringIds.dt_conf_video_collaborative_cancel_force_follow_confirm) { _, _ ->
                shareController?.reset()
            }
            .setNegativeButton(AppResources4.StringIds.dt_conf_video_collaborative_force_follow_not_now) { _, _ ->
                builder.dismissDialog()
            }
            .setOnDismissListener {
                var fullscreen: FragmentActivity? = this@MoziVideoConfShareMoreActionFragment.activity
                if (fullscreen != null && !ScreenUtils.isLandscape(fullscreen)) {
                    fullscreen = null
                }
                if (fullscreen != null) {
                    ScreenUtils.setFullscreen(fullscreen, true)
                }
            }
            .show()
    }

    private fun dismissParentSheet() {
        // The sheet closes only when the parent is this container type; hosted anywhere else,
        // every dismiss call here does nothing.
        val parent = parentFragment
        if (parent is AbstractFixedThemeBottomSheetDialogContainerFragment) {
            parent.onAction()
        }
    }

}
