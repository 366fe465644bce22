/*
 * A debug settings row that opens a bottom input dialog. On confirm, the typed text is passed as
 * the first argument to FeedbackInterface.showFeedbackDialogFragment, and the other arguments are
 * null.
 */
package taurus

import android.content.DialogInterface
import android.view.View
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity
import com.alibaba.android.dingtalkui.dialog.DtBottomInputDialogFragment
import com.alibaba.dingtalk.feedback.FeedbackInterface

internal class DebugNpsToolItem : HintArrowItem() {
    override fun inflate(initContext: InitContext) {
        super.inflate(initContext)

        titleView.setText(R.string.dt_conf_debug_nps_tool)

        // The cast below needs the init context to be a DingtalkBaseActivity, otherwise the click
        // throws a ClassCastException.
        rootView.setOnClickListener { _: View? ->
            val but = DtBottomInputDialogFragment.Builder(
                initContext.context,
                (initContext.context as DingtalkBaseActivity).supportFragmentManager
            )
            but.setHint(ResourceUtils.getString(R.string.dt_conf_debug_nps_tool_hint))
            but.setPositiveButton(ResourceUtils.getString(R.string.dt_common_confirm)) { _: DialogInterface?, _: Int ->
                val idText = but.getInputText()
                FeedbackInterface.getInterfaceImpl()
                    .showFeedbackDialogFragment(idText, null, null, null)
            }
            but.show()
        }
    }
}
