/*
 * Builds a list dialog fragment whose title, item text and dividers take their colors from the
 * tele theme rather than from the base dialog colors. create() hands DtCommonDialogFragment a
 * factory lambda, so the AlertDialog is built later by createDialog, which calls the overridden
 * createTitleView and setupContent in that order. Items and the click listener are read from the
 * inherited mParams, so they must be set on the builder before the fragment builds its dialog. The
 * private adapter recycles rows through a view holder kept in each row's tag.
 */
package com.alibaba.android.teleconf.theme

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.alibaba.android.dingtalkui.dialog.DtCommonDialogFragment
import com.alibaba.android.dingtalkui.dialog.DtDialogItemBuilder
import com.alibaba.android.dingtalkui.dialog.DtListDialogFragment

import taurus.DialogThemes
import taurus.DtCommonDialogListAdapter
import taurus.R
import taurus.TeleThemeProvider
import taurus.TeleUiStyle

class TeleThemeListDialogFragmentBuilder(
    context: Context,
    fragmentManager: FragmentManager
) : DtListDialogFragment.Builder(DialogThemes.wrapWithDialogTheme(context), fragmentManager) {

    /**
     * Reuses the base title layout and only recolors it: the title always gets the level-1 color,
     * and the subtitle gets level-1 when the title is empty (so it reads as the heading) and
     * level-2 otherwise.
     */
    override fun createTitleView(context: Context): View {
        val dialogView = super.createTitleView(context)
        val titleView: TextView = dialogView.findViewById(R.id.dialog_header_title)
        val subTitleView: TextView = dialogView.findViewById(R.id.dialog_header_message)
        titleView.setTextColor(TeleThemeProvider.getThemeColor(context, R.attr.tele_ui_attr_common_level1_base, R.color.ui_common_level1_base_color))
        if (TextUtils.isEmpty(titleView.text)) {
            subTitleView.setTextColor(TeleThemeProvider.getThemeColor(context, R.attr.tele_ui_attr_common_level1_base, R.color.ui_common_level1_base_color))
        } else {
            subTitleView.setTextColor(TeleThemeProvider.getThemeColor(context, R.attr.tele_ui_attr_common_level2_base, R.color.ui_common_level2_base_color))
        }
        return dialogView
    }

    override fun setupContent(context: Context, builder: AlertDialog.Builder) {
        // With null or empty items no adapter is set, so no list content is added to the dialog.
        if (!itemBuilders.isNullOrEmpty()) {
            builder.setAdapter(TeleThemeCommonDialogListAdapter(context, itemBuilders!!), clickListener)
        }
    }

    override fun create(): DialogFragment {
        // A factory is passed rather than a built dialog, and the fragment calls it with its own
        // context when it needs the dialog; the fragment is also kept in mDialogFragment.
        mDialogFragment = DtCommonDialogFragment.newInstance({ ctx -> createDialog(this, ctx) }, mParams, getOnShowListener(), getOnCancelListener(), getOnDismissListener())
        return mDialogFragment
    }

    /**
     * The title view is built with the context stored in mParams, while the list content uses the
     * context the fragment supplies.
     */
    private fun createDialog(fragmentBuilder: TeleThemeListDialogFragmentBuilder, context: Context): Dialog {
        val builder: AlertDialog.Builder = DialogThemes.createDialogBuilder(context)
        builder.setCustomTitle(fragmentBuilder.createTitleView(fragmentBuilder.mParams.context))
        fragmentBuilder.setupContent(context, builder)
        return (builder as androidx.appcompat.app.AlertDialog.Builder).create()
    }

    private class TeleThemeCommonDialogListAdapter(
        private val context: Context,
        private val itemBuilders: List<DtDialogItemBuilder>
    ) : DtCommonDialogListAdapter(context, itemBuilders) {
        /**
         * A new row is inflated only when no convertView is given, and its holder is stored in the
         * tag so recycled rows skip the findViewById lookups.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view: View
            val viewHolder: TeleThemeSheetItemViewHolder
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(R.layout._ui_private_common_dialog_list_item_layout, parent, false)
                viewHolder = TeleThemeSheetItemViewHolder(context)
                viewHolder.contentView = view.findViewById(R.id.tv_content)
                viewHolder.dividerView = view.findViewById(R.id.v_divider)
                view.tag = viewHolder
            } else {
                view = convertView
                viewHolder = view.tag as TeleThemeSheetItemViewHolder
            }
            // A position outside the item list returns the row without rebinding, so it keeps
            // whatever content it last showed.
            if (position in itemBuilders.indices) {
                val itemBuilder = itemBuilders[position]
                viewHolder.bind(itemBuilder)
                // bind must run first: for disabled items the style color it sets is then
                // overwritten with the level-6 color.
                if (!itemBuilder.isEnabled) {
                    viewHolder.resetTextColor()
                }
                val dividerView: View? = viewHolder.dividerView
                // Only the last row hides its divider, and every other row sets it visible again
                // because a recycled row may have been last before; with 3 items, position 2 hides
                // it and positions 0 and 1 show it.
                if (position == itemBuilders.size - 1) {
                    dividerView?.visibility = View.GONE
                } else {
                    dividerView?.visibility = View.VISIBLE
                }
            }
            return view
        }

        private class TeleThemeSheetItemViewHolder(private val context: Context) {
            var contentView: TextView? = null
            var dividerView: View? = null

            fun resetTextColor() {
                contentView?.setTextColor(ContextCompat.getColor(context, R.color.ui_common_level6_base_color))
            }

            /**
             * Text color and typeface come from a TeleUiStyle built for the item's style, and the
             * divider color comes from the theme line attribute with a level-6 fallback.
             */
            fun bind(itemBuilder: DtDialogItemBuilder) {
                contentView?.let {
                    val uiStyle = TeleUiStyle(it.context, itemBuilder.style)
                    it.setTextColor(uiStyle.getTitleTextColor())
                    it.typeface = uiStyle.typeface
                    it.text = itemBuilder.text
                }
                dividerView?.setBackgroundColor(
                    TeleThemeProvider.getThemeColor(context, R.attr.tele_ui_attr_line_hard_color, R.color.ui_common_level6_base_color)
                )
            }
        }
    }

    /**
     * Both getters read mParams on every access, so they reflect whatever was set on the builder
     * by the time the dialog is built.
     */
    private val itemBuilders: List<DtDialogItemBuilder>?
        get() = mParams.mItemBuilders

    private val clickListener: DialogInterface.OnClickListener
        get() = mParams.mOnClickListener
}
