/*
 * Binds one row of a bottom action sheet list. The constructor looks up the title, footnote,
 * red-dot and decor-text views once, and bindData copies a TeleConfBottomSheetItemBuilder's values
 * onto them. When the builder supplies a style, bindData finishes by calling applyStyle, which
 * recolors and resizes the title and footnote. hideRedDot can be called after binding to clear the
 * dot.
 */
package com.alibaba.android.teleconf.mozi.v3.dialog

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.dingtalkui.rvcommon.CommonAdapter
import taurus.ActionSheetCallback
import taurus.AppResources9
import taurus.TeleUiTextColorStyle

/**
 * A null view throws here, before any field is set.
 */
class TeleConfBottomSheetViewHolder(itemView: View?) : CommonAdapter.ViewHolder<TeleConfBottomSheetItemBuilder>(itemView!!) {

    val itemView: View?
    private val contentText: TextView?
    private val footnoteText: TextView?

    // 小红点
    private val redDot: ImageView?
    private val decorText: TextView?

    init {
        this.itemView = itemView
        // A view missing from the layout gives null, and every later step that needs it is
        // skipped.
        contentText = itemView?.findViewById<TextView>(AppResources9.Id.conf_bottom_sheet_item_content)
        footnoteText = itemView?.findViewById<TextView>(AppResources9.Id.conf_bottom_sheet_item_footnote)
        redDot = itemView?.findViewById<ImageView>(AppResources9.Id.conf_bottom_sheet_item_reddot)
        decorText = itemView?.findViewById<TextView>(AppResources9.Id.conf_bottom_sheet_item_decor_text)
    }

    override fun bindData(builder: TeleConfBottomSheetItemBuilder?) {
        if (builder == null) {
            return
        }
        // 1、item可点击属性设置
        itemView!!.isClickable = builder.isClickable

        // 2、meeting设置title内容
        if (contentText != null) {
            contentText!!.text = builder.title
        }

        // 3、meeting处理footnote相关文字信息
        if (builder.hasFootnote()) {
            footnoteText?.visibility = View.VISIBLE
            footnoteText?.text = builder.footnote
        } else {
            footnoteText?.visibility = View.GONE
        }

        // 4、小红点处理逻辑
        if (builder.isCloseOnSelect) {
            redDot?.visibility = View.GONE
        } else {
            redDot?.visibility = View.VISIBLE
        }

        // 设置title后面的文字
        val decorTextContent = builder.getContent()
        // The decor view is made visible only when the content is non-empty.
        if (!decorTextContent.isNullOrEmpty()) {
            decorText?.visibility = View.VISIBLE
            decorText?.text = builder.getContent()
        } else {
            decorText?.visibility = View.GONE
        }
        val style = builder.getStyle()
        if (style != null) {
            //根据不同的style，设置不同的样式
            applyStyle(style)
        }
    }

    /**
     * 关闭小红点
     */
    fun hideRedDot() {
        // Acts only when the dot is visible, so repeated calls change nothing.
        if (redDot != null && redDot.visibility == View.VISIBLE) {
            redDot.visibility = View.GONE
        }
    }

    fun applyStyle(style: ActionSheetCallback) {
        if (itemView == null) {
            return
        }
        val context: Context? = itemView.context
        if (context != null) {
            val resources = context.resources
            // Colors come from the context together with the style.
            val textColorStyle = TeleUiTextColorStyle(context, style)
            if (contentText != null) {
                contentText!!.setTextColor(textColorStyle.getContentTextColor())
                // getDimensionPixelSize already returns pixels, so the size is set in px units and
                // is not scaled a second time.
                contentText!!.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimensionPixelSize(style.getContentTextSizeRes()).toFloat()
                )
            }
            if (footnoteText != null) {
                footnoteText!!.setTextColor(textColorStyle.getFootnoteTextColor())
                footnoteText!!.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimensionPixelSize(style.getFootnoteTextSizeRes()).toFloat()
                )
            }
        }
    }
}
