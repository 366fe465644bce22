/*
 * Binds a section header row of the conference member list, which has a title, an optional action
 * button and an optional expand/collapse arrow, all driven by the item's numeric action code.
 * create inflates the header layout without attaching it, so the RecyclerView attaches it later;
 * the child views are looked up once, at construction. bind shows the button based on both the
 * action code and the session's calling state, but enables it based on the action code alone. The
 * row's tag is set to the bound item and the shared listener is attached to the whole row, so one
 * handler can tell from the tag which section was tapped.
 */
package com.alibaba.android.teleconf.mozi.v3.conf.running.member

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.mozisdk.conf.IConfSession
import taurus.ActionItem
import taurus.AppResources9
import taurus.ConfMemberUtils2
import taurus.IconFontTypefaces
import taurus.SceneHost
import taurus.StringResolver
import taurus.getString3

class TeleConfMemberSectionHolder(itemView: View) :
    TeleConfMemberViewHolder<ActionItem>(itemView) {
    companion object {
        fun create(parent: ViewGroup): TeleConfMemberSectionHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(AppResources9.Layout2.layout_conf_member_section, parent, false)
            return TeleConfMemberSectionHolder(view)
        }
    }

    private val titleView: TextView? =
        itemView.findViewById(AppResources9.Id.conf_member_section_title)

    private val actionView: TextView? = itemView.findViewById(AppResources9.Id.section_action)

    private val expandView: View? = itemView.findViewById(AppResources9.Id.conf_member_section_expand)
    private val expandIconView: TextView? =
        itemView.findViewById(AppResources9.Id.conf_member_section_expand_icon)

    override fun setItemVisible(visible: Boolean) {

    }

    override fun bind(item: ActionItem?, session: IConfSession?, sceneHost: SceneHost?, listener: View.OnClickListener?) {
        // A null item returns early, leaving whatever a recycled row last showed.
        if (item == null) {
            return
        }

        titleView?.text = item.title

        actionView?.let {
            // actions 3 and 4 only show the button when the session allows it
            it.visibility = if (ConfMemberUtils2.isConfNotCalling(session) && (item.getAction() == 3 || item.getAction() == 4)
                || item.getAction() == 5
                || item.getAction() == 6
            ) {
                View.VISIBLE
            } else {
                View.GONE
            }
            // Only actions 3, 5 and 6 are enabled. For example, action 4 with a non-calling
            // session is visible yet disabled and drawn at 0.6 alpha.
            it.isEnabled =
                item.getAction() == 3 || item.getAction() == 5 || item.getAction() == 6
            it.alpha = if (it.isEnabled) 1f else 0.6f
            // Every code other than 5 or 6, including codes whose button is hidden, gets the
            // call-everyone label.
            it.text = when (item.getAction()) {
                5 -> {
                    getString3(AppResources9.string.dt_conf_waiting_room_batch_op)
                }

                6 -> {
                    StringResolver.getString(AppResources9.string.dt_conf_apply_speak_batch_operation)
                }

                else -> {
                    StringResolver.getString(AppResources9.string.dt_conf_call_everyone)
                }
            }
        }
        expandView?.let {
            // Action 1 shows a down arrow and action 2 an up arrow; every other code hides the
            // expand control entirely.
            if (item.getAction() == 2 || item.getAction() == 1) {
                it.visibility = View.VISIBLE
                expandIconView?.let {
                    // The arrow is an icon-font glyph, so the typeface must be set before the
                    // glyph string is assigned.
                    it.typeface = IconFontTypefaces.getTypeface()
                    it.text = if (item.getAction() == 1)
                        StringResolver.getString(AppResources9.string.icon_XDS_largearrow_simple_down)
                    else
                        StringResolver.getString(AppResources9.string.icon_XDS_largearrow_simple_up)
                }
            } else {
                it.visibility = View.GONE
            }
        }
        itemView.tag = item
        itemView.setOnClickListener(listener)
    }
}
