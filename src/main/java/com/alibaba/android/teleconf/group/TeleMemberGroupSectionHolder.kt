/*
 * Binds a group header row: the fold arrow, the title with member count, a join button whose text,
 * color and enabled state follow the join flag, and a help flag. The row and the button both carry
 * the item as their tag and share one listener, so the listener must tell them apart by the view
 * it receives and read the item back from its tag.
 */
package com.alibaba.android.teleconf.group

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.mozisdk.conf.IConfSession
import taurus.AppResources9.Id
import taurus.AppResources9.Layout2
import taurus.AppResources9.UiAttrs
import taurus.AppResources9.UiColors
import taurus.AppResources9.string
import taurus.TeleMemberGroupSectionItem as GroupSectionItem
import taurus.StringResolver
import taurus.TeleThemeProvider

class TeleMemberGroupSectionHolder(itemView: View) :
        TeleMemberGroupViewHolder<GroupSectionItem>(itemView) {

    private val sectionIcon: TextView = itemView.findViewById(Id.conf_member_group_section_icon)
    private val sectionTitle: TextView = itemView.findViewById(Id.conf_member_group_section_title)
    private val sectionAction: TextView = itemView.findViewById(Id.conf_member_group_section_action)
    private val sectionHelpView: TextView = itemView.findViewById(Id.conf_member_group_help_flag)

    override fun bind(item: GroupSectionItem?, session: IConfSession?, listener: View.OnClickListener?) {
        // A null item leaves the views showing whatever an earlier bind set.
        item ?: return
        sectionIcon.setText(if (item.isFoldState) string.TL_dropright_16 else string.TL_dropdown_16)
        sectionTitle.text = "${item.title} （${item.memberCount}）"
        sectionAction.let { action ->
            if (item.isJoinState) {
                action.setText(string.dt_conf_group_join_success)
                action.setTextColor(TeleThemeProvider.getThemeColor(itemView.context, UiAttrs.tele_ui_attr_common_level4_base, 0))
            } else {
                action.setText(string.dt_conference_join_title)
                action.setTextColor(StringResolver.getColor(UiColors.conf_blue1_color))
            }
            action.tag = item
            // Once joined, the button is disabled and gets no clicks, so only the row click still
            // reaches the listener.
            action.isEnabled = !item.isJoinState
            action.setOnClickListener(listener)
        }
        sectionHelpView.visibility = if (item.isNeedHelp) View.VISIBLE else View.GONE
        itemView.tag = item
        itemView.setOnClickListener(listener)
    }

    companion object {
        /**
         * Inflates with attachToRoot false because the RecyclerView attaches the row itself.
         */
        fun create(parent: ViewGroup): TeleMemberGroupSectionHolder =
                TeleMemberGroupSectionHolder(LayoutInflater.from(parent.context).inflate(Layout2.layout_member_group_section, parent, false))
    }
}
