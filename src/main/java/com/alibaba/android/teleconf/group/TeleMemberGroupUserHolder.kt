/*
 * Binds a member row inside a group: avatar and nickname, role and join-status tags drawn into a
 * TagLayout whose TextView children are reused between binds, and collapse of the row when its
 * group is folded. Each tag is a pair of a string resource and a two-entry color array, text color
 * first and border color second, which applyTag consumes. The row then carries the item as its tag
 * for the shared click listener.
 */
package com.alibaba.android.teleconf.group

import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.v3.view.TagLayout
import taurus.AppResources9.Id
import taurus.AppResources9.Layout2
import taurus.AppResources9.UiColors
import taurus.AppResources9.string
import taurus.Dimens
import taurus.GroupMemberItem
import taurus.StringResolver

class TeleMemberGroupUserHolder(itemView: View) :
        TeleMemberGroupViewHolder<GroupMemberItem>(itemView) {

    private val avatarView: AvatarImageView = itemView.findViewById(Id.conf_member_group_user_avatar)
    private val nameView: TextView = itemView.findViewById(Id.conf_member_group_user_name)
    private val tagLayout: TagLayout = itemView.findViewById(Id.conf_member_group_user_tag)

    override fun bind(item: GroupMemberItem?, session: IConfSession?, listener: View.OnClickListener?) {
        item ?: return

        // 头像、名字
        avatarView.setAvatar(item.nick, item.avatar)
        nameView.text = item.nick

        // TAG: role bit 2 marks the host, bit 8 the co-host
        val tagConfigs = mutableListOf<Pair<Int, IntArray>>().apply {
            // when takes only the first matching bit, so a role with both bits set shows just the
            // host tag.
            when {
                (item.role and 2) != 0 -> add(string.dt_conf_mozi_member_view_host to getGreenTagColors())
                (item.role and 8) != 0 -> add(string.dt_conf_mozi_member_view_cohost to getGreenTagColors())
            }
            val self = session?.self
            // The not-joined tag is skipped for the current user; with a null session the
            // comparison is against null, so any not-joined member gets the tag.
            if (item.uid != self?.uid && !item.isJoinState) {
                add(string.dt_conf_group_not_join to getGrayTagColors())
            }
        }
        if (tagConfigs.isEmpty()) {
            tagLayout.visibility = View.GONE
        } else {
            // Surplus children left by an earlier bind with more tags are removed before the
            // remaining ones are reused.
            if (tagLayout.childCount > tagConfigs.size) {
                for (childIndex in tagConfigs.size until tagLayout.childCount) {
                    tagLayout.removeViewAt(childIndex)
                }
            }
            tagConfigs.forEachIndexed { index, pair ->
                val tagView = tagLayout.getChildAt(index) as? TextView ?: createTagView().also { tagLayout.addView(it) }
                applyTag(tagView, pair.first, pair.second)
            }
            tagLayout.visibility = View.VISIBLE
        }

        itemView.tag = item
        itemView.setOnClickListener(listener)

        // A folded row is hidden and given 0 by 0 layout params so it takes no space in the list;
        // a visible row gets full width and wrapped height.
        itemView.visibility = if (item.isFoldState) View.GONE else View.VISIBLE
        itemView.layoutParams = if (itemView.visibility == View.VISIBLE) {
            RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        } else {
            RecyclerView.LayoutParams(0, 0)
        }
    }

    private fun getGreenTagColors(): IntArray = intArrayOf(
            UiColors.conf_member_list_tag_text_green,
            UiColors.conf_member_list_tag_border_green
    )

    private fun getGrayTagColors(): IntArray = intArrayOf(
            UiColors.conf_member_list_tag_text_gray,
            UiColors.conf_member_list_tag_border_gray
    )

    /**
     * The background is a GradientDrawable so that applyTag can set its stroke color; a background
     * of any other type would get no border.
     */
    private fun createTagView() = TextView(itemView.context).apply {
        setPadding(Dimens.tagSmallSize, Dimens.tagVerticalPadding, Dimens.tagSmallSize, Dimens.tagVerticalPadding)
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        setSingleLine()
        background = GradientDrawable().apply { cornerRadius = Dimens.tagSmallSize.toFloat() }
    }

    private fun applyTag(tagView: TextView, text: Int, colors: IntArray) {
        val context = itemView.context
        tagView.text = StringResolver.getString(text)
        tagView.setTextColor(ContextCompat.getColor(context, colors[0]))
        (tagView.background as? GradientDrawable)?.apply {
            setStroke(Dimens.tagStrokeWidth, ContextCompat.getColor(context, colors[1]))
        }
    }

    companion object {
        fun create(parent: ViewGroup): TeleMemberGroupUserHolder =
                TeleMemberGroupUserHolder(LayoutInflater.from(parent.context).inflate(Layout2.layout_member_group_user, parent, false))
    }
}
