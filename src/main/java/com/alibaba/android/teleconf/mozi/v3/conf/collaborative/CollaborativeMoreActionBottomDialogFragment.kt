/*
 * Bottom-sheet menu of document-sharing actions whose rows depend on whether the user is the
 * sharer and whether force-follow is on, both read from fragment arguments that newInstance always
 * fills. onCreate reads the two flags, createContentView inflates the sheet and shows or hides
 * rows from them, and onClick reports each choice through SelectDocHelper before calling into the
 * bound CollaborativeController or opening a confirmation dialog. bindController must be called
 * before a click for any controller action to run. Each confirmation dialog is built on the host
 * activity and re-applies fullscreen in landscape when closed.
 */
package com.alibaba.android.teleconf.mozi.v3.conf.collaborative

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.alibaba.android.dingtalkui.dialog.DtBottomDialogFragment
import taurus.ActivityUtils
import taurus.AppResources4
import taurus.CollaborativeController
import taurus.ConfSettings
import taurus.DialogThemes
import taurus.SelectDocHelper
import taurus.TeleThemeProvider
import taurus.isLandscape
import taurus.setFullscreen

class CollaborativeMoreActionBottomDialogFragment : DtBottomDialogFragment(), View.OnClickListener {
    /**
     * Sharers get the force-follow row; non-sharers get the become-sharer row instead.
     */
    var isSharer = false

    /**
     * Only chooses the force-follow row label; the click path asks the controller instead.
     */
    var isForceFollow = false

    /**
     * Set in createContentView; onClick compares the clicked view against these references, so
     * they must be assigned before any click.
     */
    lateinit var becomeSharer: View
    lateinit var becomeSharerDivider: View
    lateinit var forceFollow: View
    lateinit var forceFollowText: TextView
    lateinit var forceFollowRedDot: View
    lateinit var forceFollowDivider: View
    lateinit var refresh: View
    lateinit var cancel: View

    /**
     * Stays null until bindController is called; every controller use is a safe call that does
     * nothing when it is null.
     */
    var controller: CollaborativeController? = null

    fun bindController(controller: CollaborativeController?) {
        this.controller = controller
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both keys must be present; a fragment created without newInstance is dismissed and the
        // flags stay false.
        if (arguments == null || !requireArguments().containsKey(KEY_IS_SHARER) || !requireArguments().containsKey(
                KEY_IS_FORCE_FOLLOW
            )
        ) {
            dismiss()
        } else {
            this.isSharer = requireArguments().getBoolean(KEY_IS_SHARER)
            this.isForceFollow = requireArguments().getBoolean(KEY_IS_FORCE_FOLLOW)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The sheet's background is drawn by the content view's parent container, so the drawable
        // is set there; if the content has no parent view, the background is left unchanged.
        val view =
            if (contentView != null && contentView.parent is View) contentView.parent as View else null
        if (view != null) {
            //底部对话框背景适配
            view.setBackgroundResource(
                TeleThemeProvider.pickLightModeValue(
                    view.context,
                    AppResources4.drawable.tele_ui_bg_shape_controller_top_corner, AppResources4.drawable._ui_private_bg_bottom_sheet_dialog
                )
            )
        }
        return dialog
    }

    override fun createContentView(context: Context?, dialog: Dialog?): View {
        val view = LayoutInflater.from(context).inflate(
            AppResources4.layout.fragment_tele_conf_share_doc_more_action_bottom_sheet,
            null
        )
        becomeSharer = view.findViewById(AppResources4.id.share_doc_more_action_become_sharer)
        becomeSharerDivider = view.findViewById(AppResources4.id.share_doc_more_action_become_sharer_divider)
        // For the sharer, the become-sharer row and its divider are GONE and get no listener, so
        // that branch of onClick cannot fire.
        if (isSharer) {
            becomeSharer.visibility = View.GONE
            becomeSharerDivider.visibility = View.GONE
        } else {
            becomeSharer.visibility = View.VISIBLE
            becomeSharerDivider.visibility = View.VISIBLE
            becomeSharer.setOnClickListener(this)
        }

        forceFollow = view.findViewById(AppResources4.id.share_doc_more_action_force_follow)
        forceFollowText = view.findViewById(AppResources4.id.share_doc_more_action_force_follow_text)
        forceFollowRedDot = view.findViewById(AppResources4.id.share_doc_more_action_force_follow_red_dot)
        forceFollowDivider = view.findViewById(AppResources4.id.share_doc_more_action_force_follow_divider)
        if (isSharer) {
            forceFollow.setOnClickListener(this)
            forceFollow.visibility = View.VISIBLE
            forceFollowDivider.visibility = View.VISIBLE
            // The red dot stays until the first force-follow click stores the hide flag in
            // ConfSettings.
            if (!ConfSettings.isHideConfShareDocMoreActionForceFollowRedDotTips()) {
                forceFollowRedDot.visibility = View.VISIBLE
            }
            // Example: isSharer=true with isForceFollow=true shows the cancel label; with
            // isForceFollow=false it shows the plain force-follow label.
            if (isForceFollow) {
                forceFollowText.text = view.resources.getString(AppResources4.string.dt_conf_video_collaborative_cancel_force_follow)
            } else {
                forceFollowText.text = view.resources.getString(AppResources4.string.dt_conf_video_collaborative_force_follow)
            }
        } else {
            forceFollow.visibility = View.GONE
            forceFollowDivider.visibility = View.GONE
        }
        refresh = view.findViewById(AppResources4.id.share_doc_more_action_refresh)
        refresh.setOnClickListener(this)

        cancel = view.findViewById(AppResources4.id.share_doc_more_action_force_follow_cancel)
        cancel.setOnClickListener(this)

        return view
    }

    override fun onClick(v: View?) {
        if (v == becomeSharer) {
            SelectDocHelper.reportShareEvent(controller, "Inmeeting_share_sharing_doc_share_by_me")
            showBecomeSharerDialog()
            // The dialog is built on the host activity before the sheet is dismissed, so it is not
            // tied to this sheet's window.
            dismiss()
        } else if (v == forceFollow) {
            // The choice between the stop and start dialogs comes from the controller's
            // isCollaborating(), not from isForceFollow; with no controller neither dialog opens,
            // but the red dot is still cleared and the sheet still closes.
            controller?.apply {
                if (controller?.isCollaborating() ?: false) {
                    SelectDocHelper.reportShareEvent(controller, "Inmeeting_share_sharing_doc_followme_stop")
                    showCancelForceFollowDialog()
                } else {
                    SelectDocHelper.reportShareEvent(controller, "Inmeeting_share_sharing_doc_followme")
                    showForceFollowDialog()
                }
            }
            // Clearing the dot here and persisting the flag keeps it hidden the next time the
            // sheet is built.
            if (forceFollowRedDot.visibility == View.VISIBLE) {
                forceFollowRedDot.visibility = View.GONE
                ConfSettings.setHideConfShareDocMoreActionForceFollowRedDotTips(true)
            }
            dismiss()
        } else if (v == refresh) {
            SelectDocHelper.reportShareEvent(controller, "Inmeeting_share_sharing_doc_refresh")
            // Refresh releases the controller and closes the sheet without a confirmation.
            controller?.release()
            dismiss()
        } else if (v == cancel) {
            dismiss()
        }
    }

    private fun showBecomeSharerDialog() {
        // Assumes the fragment's context is an Activity; the cast throws otherwise, and an invalid
        // activity shows nothing.
        val activity = context as Activity
        if (!ActivityUtils.isActivityValid(activity)) {
            return
        }
        controller?.apply {
            // Nothing is shown when the controller has no collaborative info; the info's title is
            // read again for the message text.
            controller?.getCollaborativeInfo()?.let {
                val builder = DialogThemes.createDialogBuilder(activity)
                // Not cancelable, so only the two buttons close it; confirming reports the event
                // and pauses the controller.
                builder
                    .setCancelable(false)
                    .setTitle(AppResources4.string.dt_conf_video_collaborative_share_doc)
                    .setMessage(
                        activity.getString(
                            AppResources4.string.dt_conf_video_collaborative_become_share_host_message,
                            controller?.getCollaborativeInfo()?.getTitle()
                        )
                    )
                    .setPositiveButton(AppResources4.string.dt_conf_video_collaborative_become_share_host_pos_btn) { _, _ ->
                        SelectDocHelper.reportShareEvent(controller, "confirmBecomeSharer")
                        controller?.pause();
                    }
                    .setNegativeButton(AppResources4.string.dt_conf_video_collaborative_become_share_host_neg_btn) { _, _ -> builder.dismiss() }
                // After any dismissal, fullscreen is re-applied only if the fragment still has an
                // activity and that activity is in landscape.
                builder.addOnDismissListener { _ ->
                    this@CollaborativeMoreActionBottomDialogFragment.activity?.takeIf { it.isLandscape() }?.setFullscreen(true)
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
        // Confirming calls controller.reset(), the same call the cancel dialog makes; the negative
        // button just closes the dialog.
        val builder = DialogThemes.createDialogBuilder(activity)
        builder
            .setTitle(AppResources4.string.dt_conf_video_collaborative_force_follow_prompt_title)
            .setMessage(AppResources4.string.dt_conf_video_collaborative_force_follow_prompt_text)
            .setPositiveButton(AppResources4.string.dt_conf_video_collaborative_force_follow_confirm) { _, _ -> controller?.reset() }
            .setNegativeButton(AppResources4.string.dt_conf_video_collaborative_force_follow_not_now) { _, _ -> builder.dismiss() }
            .setOnDismissListener { _ ->
                this@CollaborativeMoreActionBottomDialogFragment.activity?.takeIf { it.isLandscape() }?.setFullscreen(true)
            }
            .show()
    }

    private fun showCancelForceFollowDialog() {
        val activity = context as Activity
        if (!ActivityUtils.isActivityValid(activity)) {
            return
        }
        // Same layout as showForceFollowDialog with cancel-specific texts; its confirm action is
        // also controller.reset().
        val builder = DialogThemes.createDialogBuilder(activity)
        builder
            .setTitle(AppResources4.string.dt_conf_video_collaborative_cancel_force_follow_prompt_title)
            .setMessage(AppResources4.string.dt_conf_video_collaborative_cancel_force_follow_prompt_text)
            .setPositiveButton(AppResources4.string.dt_conf_video_collaborative_cancel_force_follow_confirm) { _, _ -> controller?.reset() }
            .setNegativeButton(AppResources4.string.dt_conf_video_collaborative_force_follow_not_now) { _, _ -> builder.dismiss() }
            .setOnDismissListener { _ ->
                this@CollaborativeMoreActionBottomDialogFragment.activity?.takeIf { it.isLandscape() }?.setFullscreen(true)
            }
            .show()
    }

    companion object {
        const val TAG = "CollaborativeMoreActionBottomDialogFragment"

        const val KEY_IS_SHARER = "is_sharer"
        const val KEY_IS_FORCE_FOLLOW = "is_force_follow"

        /**
         * Writes both keys every time, so fragments made here always pass the argument check in
         * onCreate.
         */
        fun newInstance(isSharer: Boolean, isForceFollow: Boolean): CollaborativeMoreActionBottomDialogFragment {
            val args = Bundle()
            args.putBoolean(KEY_IS_SHARER, isSharer)
            args.putBoolean(KEY_IS_FORCE_FOLLOW, isForceFollow)
            val fragment = CollaborativeMoreActionBottomDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
