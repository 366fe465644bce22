/*
 * Builds an alert dialog whose title area is an inflated custom header. The header shows both the
 * title and message from the builder's params in fixed colours, above a spacer of set height.
 * createDialogFragment hands DtCommonDialogFragment a factory that calls buildDialog when the
 * dialog is needed. buildDialog sets that header as the custom title, and applyOptions adds the
 * remaining options.
 */
package taurus

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.alibaba.android.dingtalkui.dialog.DtAlertDialogFragment
import com.alibaba.android.dingtalkui.dialog.DtCommonDialogFragment

/**
 * 继承 DtAlertDialogFragment，覆写 getCustomTitleView，提供自定制的 title 视图
 */
class CustomHeaderDialogFragment constructor(
    context: Context, fragmentManager: FragmentManager,
) : DtAlertDialogFragment.Builder(context, fragmentManager) {
    /**
     * Both texts come from params, so the header carries the title and message together. The
     * spacer height is overwritten with the dp20 dimension, truncated to whole pixels.
     */
    override fun getCustomTitleView(context: Context): View? {
        // 自定义 title
        val root: View = LayoutInflater.from(context)
            .inflate(R.layout._ui_private_dialog_custom_header, null as ViewGroup?)
        val titleView: TextView = root.findViewById(R.id.dialog_header_title)
        TextViewUtils.setText(titleView, params.title)
        titleView.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.conf_collaborative_text
            )
        )
        val messageView: TextView = root.findViewById(R.id.dialog_header_message)
        TextViewUtils.setText(
            messageView,
            params.message
        )
        messageView.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.dark_level2_base_color
            )
        )
        val spacerView = root.findViewById<View>(R.id.dialog_header_spacer)
        spacerView.getLayoutParams().height =
            context.getResources().getDimension(R.dimen.dp20).toInt()

        return root
    }

    override fun createDialogFragment(): DialogFragment {
        // 这里是最终的弹窗
        val delegate: CustomHeaderDialogFragment? = this
        return DtCommonDialogFragment.newInstance(
            { context ->
                buildDialog(
                    delegate,
                    context
                )
            },
            params,
            getOnCancelListener(),
            getOnShowListener(),
            getOnDismissListener()
        )
    }

    private fun buildDialog(owner: CustomHeaderDialogFragment?, context: Context): Dialog {
        val builder = AlertDialog.Builder(
            context,
            R.style.DtTheme_DTUI_Widget_Dialog_Alert_Extend
        )
        // owner is always the builder captured in createDialogFragment, so the non-null assertion
        // holds on that path.
        val customTitleView = owner!!.getCustomTitleView(context)
        if (customTitleView != null) {
            builder.setCustomTitle(customTitleView)
        }

        /**
         * 处理除了 getCustomTitleView 以外的常规弹窗选项
         */
        owner.configureDialog(context, builder)

        return builder.create()
    }
}
