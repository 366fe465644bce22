/*
 * Title-bar button that shows the more icon; a click opens the member operate dialog for whoever
 * occupies Screen1 of the large-screen node selector. inflate2 must run before any click, since it
 * binds the icon view and installs the listener that passes the InitContext to onMoreClick.
 */
package taurus

import android.view.View
import com.alibaba.android.teleconf.mozi.node.LargeScreenNodeSelector

internal class MoreIconButton : IconTextButtonBase() {

    override fun getLayoutId(): Int {
        return T.layout.teleconf_layout_mozi_video_conf_title_icon_btn
    }

    override fun inflate2(initContext: InitContext) {
        super.inflate2(initContext)
        iconTextView = rootView.findViewById(T.id.tv_icon)
        iconTextView.text = getString(T.string.icon_more)
        rootView.setOnClickListener { v -> onMoreClick(initContext, v) }
    }

    companion object {
        private fun onMoreClick(initContext: InitContext, v: View) {
            // Either lookup may give null, so confMember can be null, and the dialog is still
            // shown with it.
            val screenNode = LargeScreenNodeSelector.getInstance(initContext.confSession)
                    ?.getScreenNode(LargeScreenNodeSelector.Screen.Screen1)
            val confMember = screenNode?.member
            val operateDialogOptions = ConfMemberOperateDialog.OperateDialogOptions()
            // The rotate item is offered only when MagicWindowGate allows it for this session and
            // context.
            operateDialogOptions.showRotateItem = MagicWindowGate.isMagicWindowAllowed(
                    initContext.confSession, initContext.context)
            ConfMemberOperateDialog.showMemberOperateDialogWithOptions(
                    initContext.context,
                    initContext.fragmentManager,
                    initContext.confSession,
                    confMember,
                    operateDialogOptions)
        }
    }
}
