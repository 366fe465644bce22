/*
 * Bottom-sheet content offering approve-all, deny-all and cancel for pending speak requests. Each
 * action button reports a click and then calls ViewActionHelper with the session taken from the
 * parent's InitContext. Every button ends by dismissing the parent dialog.
 */
package com.alibaba.android.teleconf.mozi.v3.conf.running.member

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment
import taurus.AppResources9
import taurus.BaseInflatedView
import taurus.ClickReporter
import taurus.ViewActionHelper

class MoziVideoConfApplySpeakFragment : DingtalkBaseFragment(), View.OnClickListener {

    private var agreeView: View? = null
    private var rejectView: View? = null
    private var cancelView: View? = null

    override fun getLayoutId(): Int = AppResources9.layout.fragment_tele_conf_apply_speak_bottom_sheet

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        agreeView = view.findViewById(AppResources9.id.apply_speak_bottom_sheet_agree)
        rejectView = view.findViewById(AppResources9.id.apply_speak_bottom_sheet_reject)
        cancelView = view.findViewById(AppResources9.id.apply_speak_bottom_sheet_cancel)
        agreeView?.setOnClickListener(this)
        rejectView?.setOnClickListener(this)
        cancelView?.setOnClickListener(this)
    }

    fun findInitContext(): BaseInflatedView.InitContext? {
        // When hosted by MoziVideoConfApplySpeakContainerFragment, that parent forwards the
        // request to its own parent, so the context comes from two levels up. Any missing link
        // yields null, and the bulk action then receives a null session.
        val provider = parentFragment as BaseInflatedView.InitContextProvider?
        return provider?.getInitContext()
    }

    override fun onClick(v: View?) {
        if (v == agreeView) {
            // Both bulk actions use this fixed page key, unlike the per-row reports in
            // ApplySpeakItemView, which take the key from SceneHost.
            ClickReporter.reportSpmClick(
                "a21hs.b61281006",
                "Inmeeting_menu_bar_paticipants_request_unmute_approve_all"
            )
            val initContext = findInitContext()
            ViewActionHelper.agreeAllApply(initContext?.confSession)
            dismissSheet()
        } else if (v == rejectView) {
            ClickReporter.reportSpmClick(
                "a21hs.b61281006",
                "Inmeeting_menu_bar_paticipants_request_unmute_deny_all"
            )
            val initContext = findInitContext()
            ViewActionHelper.rejectAllApply(initContext?.confSession)
            dismissSheet()
        } else if (v == cancelView) {
            dismissSheet()
        }
    }

    /**
     * Only a DialogFragment parent that is still added gets dismissed. Allowing state loss lets
     * this run after the host's state was saved, where a plain dismiss would throw.
     */
    private fun dismissSheet() {
        (parentFragment as? DialogFragment)?.takeIf { it.isAdded }?.also { it.dismissAllowingStateLoss() }
    }

    companion object {
        const val TAG = "ApplySpeakAgreeAllFragment"

        const val FRAGMENT_TAG: String = "fragment_tag_apply_speak_agree_all"
    }
}
