/*
 * Renders a profile item as a tag row by parsing the item's itemsExt JSON into a TagBean and
 * letting only the first tag drive the view. DynamicTagList hands its BaseDynamic base a new view
 * holder and forwards each bind to it. The holder looks up its two text views once when it is
 * built and restyles them on every bind. The status label's visibility and the title's size and
 * colour all switch together on the tag type, and a click listener built from the item info is
 * attached on every bind.
 */
package com.alibaba.taurus.user.kit.profile.form.impl

import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.alibaba.taurus.user.kit.profile.form.BaseDynamic
import com.alibaba.taurus.user.kit.profile.form.model.TagBean
import taurus.AppResources13 as R
import taurus.BaseViewHolder
import taurus.FormHost
import taurus.JsonUtils
import taurus.ProfileItem

class DynamicTagList(iAct: FormHost) : BaseDynamic<DynamicTagList.TagGroupViewHolder>(iAct) {

    override fun createViewHolder(iAct: FormHost): TagGroupViewHolder {
        return TagGroupViewHolder(iAct)
    }

    override fun bindView(viewHolder: TagGroupViewHolder, item: ProfileItem) {
        viewHolder.bindItem(item)
    }

    class TagGroupViewHolder : BaseViewHolder {
        var concernStatusView: TextView
        var concernTitleView: TextView

        constructor(iAct: FormHost) : super(iAct, R.layout.dynamic_item_tag_group) {
            concernStatusView = findViewById(R.id.status_has_concern) as TextView
            concernTitleView = findViewById(R.id.concern_title) as TextView
        }

        /**
         * When itemsExt parses to null or the tag list is missing or empty, the text views are
         * left untouched and keep their last text and style, but the click listener is still set.
         * With tags [{key "A", type "1"}, {key "B", type "2"}], only "A" is shown and type "1"
         * picks the footnote style.
         */
        fun bindItem(item : ProfileItem) {
            val bean = item.getProfileItemInfo()
            val tagBean = JsonUtils.parseObject(bean.itemsExt, TagBean::class.java)

            if (tagBean != null && tagBean.tagList != null && !tagBean.tagList.isEmpty()) {
                concernStatusView.setText(tagBean.tagList.first().key)
                // Tag type "1" shows the status label with the footnote title style
                if (tagBean.tagList.first().type == "1") {
                    concernStatusView.setVisibility(View.VISIBLE)
                    // getDimensionPixelSize already returns pixels, so COMPLEX_UNIT_PX stops
                    // setTextSize from scaling the value a second time as sp.
                    concernTitleView.setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            iAct.getContext().getResources().getDimensionPixelSize(R.dimen.taurusFont_content_footnote_text).toFloat()
                    )
                    concernTitleView.setTextColor(iAct.getContext().getResources().getColor(R.color.taurusColorDarkTrans65))
                } else {
                    concernStatusView.setVisibility(View.GONE)
                    concernTitleView.setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            iAct.getContext().getResources().getDimensionPixelSize(R.dimen.setting_item_title_text_size).toFloat()
                    )
                    concernTitleView.setTextColor(iAct.getContext().getResources().getColor(R.color.textColorPrimary))
                }
            }
            itemView.setOnClickListener(TagItemClickListener(bean))
        }
    }
}
