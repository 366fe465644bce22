/*
 * Fills the placeholder row shown when the schedule list has no entries. bind acts only when the
 * row view is an EmptyItemView and the item is an EmptyScheduleItem; otherwise it does nothing.
 * Items flagged fromDingXPhone get a guide layout with a large icon and a highlighted keyword in
 * the text. All other items get a smaller icon and a fixed message.
 */
package com.alibaba.android.teleplugin.home.video.recycler.viewholder

import android.content.Context
import android.graphics.Typeface
import android.text.Spanned
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.teleplugin.home.video.widget.EmptyItemView
import taurus.ActivityUtils
import taurus.AppContextHolder
import taurus.AppResources5
import taurus.AvListItem
import taurus.EmptyScheduleItem
import taurus.StringResolver
import taurus.getString3

class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(item: AvListItem) {
        val itemView = this.itemView
        if (itemView is EmptyItemView && item is EmptyScheduleItem) {
            if (item.fromDingXPhone) {
                itemView.setIconResource(AppResources5.AppDrawableIds.icon_conf_list_empty_guid)
                // Icon sizes are given in dp and converted with the application context. This
                // branch uses 268 dp square, the other branch 128 dp.
                itemView.setIconSize(
                    ActivityUtils.dp2px(
                        AppContextHolder.getInstance().getApplication() as Context,
                        268f
                    ),
                    ActivityUtils.dp2px(
                        AppContextHolder.getInstance().getApplication() as Context,
                        268f
                    )
                )
                val highLightKey = getString3(AppResources5.AppStringIds.dt_conf_empty_guide_key)
                // The key string is formatted into the guide message, then found again with
                // indexOf so the spans can be placed around it.
                val showText = itemView.context.getString(AppResources5.AppStringIds.dt_conf_empty_guide, highLightKey)
                val spannable = SpannableString(showText)
                val start = showText.indexOf(highLightKey)
                // Three color spans cover the text with no gaps: gray before the key, black over
                // it, gray after it. For example, a 20-character message with a 4-character key at
                // index 10 gets gray 0–10, black 10–14 and gray 14–20.
                spannable.setSpan(
                    ForegroundColorSpan(StringResolver.getColor(AppResources5.AppColorIds.ui_common_gray1_color)), 0, start,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                spannable.setSpan(
                    ForegroundColorSpan(StringResolver.getColor(AppResources5.AppColorIds.ui_common_black1_color)),
                    start, start + highLightKey.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                spannable.setSpan(
                    ForegroundColorSpan(StringResolver.getColor(AppResources5.AppColorIds.ui_common_gray1_color)),
                    start + highLightKey.length, showText.count(), Spanned
                        .SPAN_INCLUSIVE_EXCLUSIVE
                )

                // Bold covers the same range as the black span, so only the keyword stands out.
                spannable.setSpan(
                    StyleSpan(Typeface.BOLD), start, start + highLightKey.length, Spanned
                        .SPAN_INCLUSIVE_EXCLUSIVE
                )
                itemView.textView.text = spannable
                // Both branches set the same 60 dp top padding, converted here with the view's own
                // context.
                itemView.setPadding(0, ActivityUtils.dp2px(itemView.context, 60f), 0, 0)
            } else {
                itemView.setIconResource(AppResources5.AppDrawableIds.icon_conf_list_empty)
                itemView.setIconSize(
                    ActivityUtils.dp2px(
                        AppContextHolder.getInstance().getApplication() as Context,
                        128f
                    ),
                    ActivityUtils.dp2px(
                        AppContextHolder.getInstance().getApplication() as Context,
                        128f
                    )
                )
                itemView.textView.text =
                    StringResolver.getString(AppResources5.AppStringIds.dt_conf_have_no_schedule)
                itemView.setPadding(0, ActivityUtils.dp2px(itemView.context, 60f), 0, 0)
            }
        }
    }
}
