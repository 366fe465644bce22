/*
 * Hosts TeleConfWatermarkFragment inside a bottom sheet dialog that nearly fills the screen.
 * onCreateView inflates the shared dialog frame and puts the content fragment in it. It dismisses
 * at once when no conference session exists. After the view is posted, adjustHeight sizes and
 * expands the sheet. Tapping the title bar or the close control dismisses it, and so does a
 * session change to Ended. show9 is the entry point and skips showing once the manager has saved
 * state.
 */
package com.alibaba.android.teleconf.mozi.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.alibaba.android.mozisdk.conf.IConfSession
import kotlin.jvm.JvmStatic
import taurus.ActivityUtils
import taurus.AppResources4
import taurus.BottomSheetUtils
import taurus.ConfEngine
import taurus.DialogUtils2
import taurus.StringResolver
import taurus.ViewUtils

class TeleConfWatermarkDialogFragment : BottomSheetDialogFragmentCompat(), View.OnClickListener,
        IConfSession.StateListener {
    private var rootView: View? = null

    /**
     * 当前会话
     */
    private var confSession: IConfSession? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The height work is posted so it runs after onCreateView returns and the view has been
        // placed in the dialog.
        rootView = LayoutInflater.from(context).inflate(AppResources4.LayoutIds.fragment_conf_bottom_dialog, null).apply {
            this.post { onRootPosted(this@TeleConfWatermarkDialogFragment) }
        }
        setupViews()
        checkSessionOrDismiss()
        activity?.let { BottomSheetUtils.adjustDialogLayout(it, rootView?.findViewById(AppResources4.ViewIds.ll_conf_dialog_layout), resources.configuration) }
        return rootView
    }

    private fun onRootPosted(fragment: TeleConfWatermarkDialogFragment) {
        fragment.adjustHeight()
    }

    private fun setupViews() {
        rootView?.findViewById<View>(AppResources4.ViewIds.fl_conf_dialog_title_bar)?.setOnClickListener(this)
        rootView?.findViewById<View>(AppResources4.ViewIds.fl_conf_dialog_close)?.setOnClickListener(this)
        // commitAllowingStateLoss lets the content be placed even if state was already saved.
        childFragmentManager.beginTransaction().replace(AppResources4.ViewIds.fl_conf_dialog_content, TeleConfWatermarkFragment()).commitAllowingStateLoss()
    }

    private fun checkSessionOrDismiss() {
        confSession = ConfEngine.getInstance().currentSession
        if (confSession == null) {
            dismissAllowingStateLoss()
        } else {
            confSession?.addStateListener(this)
        }
    }

    /**
     * 调整高度
     */
    private fun adjustHeight() {
        BottomSheetUtils.findBottomSheet(this, rootView)?.setBackgroundResource(android.R.color.transparent)
        // Leaves room for the title bar: a 2000 px screen with a 150 px bar gives a 1850 px sheet.
        setViewHeight(rootView, ActivityUtils.getScreenHeight(context) - StringResolver.getDimensionPixelSize(AppResources4.Dimens.layout_height_mozi_conf_title_bar))

        BottomSheetUtils.expandBottomSheetFragment(this, rootView)
    }

    private fun setViewHeight(view: View?, height: Int) {
        if (view == null) return
        view.layoutParams.height = height
        // Assigning the params back makes the view request a new layout with the new height.
        view.layoutParams = view.layoutParams
    }

    override fun onStateChange(oldState: IConfSession.ConfState?, newStatus: IConfSession.ConfState) {
        if (newStatus == IConfSession.ConfState.Ended) {
            dismissAllowingStateLoss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters this fragment so the session keeps no reference to it after destroy.
        confSession?.removeStateListener(this)
    }

    override fun onClick(view: View) {
        // Ignores taps that follow the previous one too quickly.
        if (ViewUtils.isRapidClick()) {
            return
        }
        val viewId = view.id
        if (viewId == AppResources4.ViewIds.fl_conf_dialog_title_bar || viewId == AppResources4.ViewIds.fl_conf_dialog_close) {
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Uses the pad dialog when createPadDialog returns one, otherwise the default dialog.
        return DialogUtils2.createPadDialog(context) ?: super.onCreateDialog(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        DialogUtils2.centerDialog(dialog)
    }

    companion object {
        private const val TAG = "TeleConfWatermarkDialogFragment"
        @JvmStatic
        fun show9(manager: FragmentManager?) {
            // show would throw after the manager has saved its state, so the dialog is then not
            // shown at all.
            if (manager != null && !manager.isStateSaved) {
                TeleConfWatermarkDialogFragment().show(manager, TAG)
            }
        }
    }
}
