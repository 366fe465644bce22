/*
 * Turns a list of conference members into a short row of round avatars for a calling notice. It
 * shows at most MAX_AVATAR_COUNT faces, plus a "+N" chip for the rest. setMembers rebuilds the
 * private item list and triggers a full refresh. getItemViewType reports each item's ShowType
 * ordinal, which onCreateViewHolder maps to either an avatar image view or a text chip built in
 * code, and onBindViewHolder hands the item to that holder's own bind.
 */
package com.alibaba.android.teleconf.mozi.confnotice

import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.teleconf.widget.CircleAvatarImageView

import taurus.Dimens
import taurus.TeleThemeProvider
import taurus.TeleconfR

class CallingExpandAdapter:RecyclerView.Adapter<CallingExpandAdapter.CallingExpendViewHolder>(){
    /**
     * Rebuilt only by setMembers; it holds at most MAX_AVATAR_COUNT avatar items followed by at
     * most one surplus item.
     */
    private val items: MutableList<CallingNoticeBean> = ArrayList()
    companion object{
        const val MAX_AVATAR_COUNT=3
    }
    enum class ShowType{
        AVATAR,SURPLUS_NUM
    }
    /**
     * For SURPLUS_NUM items only notShowMemberNum is read; AVATAR items use the media id and
     * nickname.
     */
    data class CallingNoticeBean(val showType: ShowType,
                                 val avatarMediaId:String?="",
                                 val nickName:String?="",
                                 val notShowMemberNum :String?="")

    abstract inner class CallingExpendViewHolder(itemView:View): RecyclerView.ViewHolder(itemView){
        abstract fun bind(bean: CallingNoticeBean)
    }
    inner class CircleAvatarViewHolder(itemView:View): CallingExpendViewHolder(itemView){
        /**
         * The safe cast means a view of any other type is left unchanged rather than throwing.
         */
        override fun bind(bean: CallingNoticeBean) {
            (itemView as? CircleAvatarImageView)?.setAvatar(bean.nickName,bean.avatarMediaId)
        }
    }
    inner class CircleCallingNumViewHolder(itemView: View): CallingExpendViewHolder(itemView){
        override fun bind(bean: CallingNoticeBean) {
            (itemView as? TextView)?.text = bean.notShowMemberNum
        }

    }
    fun setMembers(list: List<ConfMember>?){
        // Null and empty lists both clear the row, so avatars from an earlier call never stay on
        // screen.
        if(list.isNullOrEmpty()){
            items.clear()
            notifyDataSetChanged()
            return
        }
        items.clear()
        if (list.size <= MAX_AVATAR_COUNT){
            list.forEach {
                items.add(CallingNoticeBean(ShowType.AVATAR,it.agent.avatarMediaId,it.agent.userNick))
            }
        }else{
            // Example: 5 members gives surplus 2, so the items are avatars for indexes 0 to 2
            // followed by a chip reading +2.
            val surplus = list.size - MAX_AVATAR_COUNT
            for(index in 0 until  MAX_AVATAR_COUNT){
                list[index].agent.run {
                    items.add(CallingNoticeBean(ShowType.AVATAR,this.avatarMediaId,this.userNick))
                }
            }
            items.add(CallingNoticeBean(ShowType.SURPLUS_NUM,notShowMemberNum = "+${surplus}"))
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CallingExpendViewHolder {
        // View types are ShowType ordinals from getItemViewType, and any type other than AVATAR
        // gets the text chip, so reordering or adding ShowType values changes this mapping.
        if (viewType == ShowType.AVATAR.ordinal){
            return CircleAvatarViewHolder(CircleAvatarImageView(parent.context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                layoutParams = ViewGroup.LayoutParams(Dimens.AVATAR_SIZE, Dimens.AVATAR_SIZE)
            })
        }else{
            return CircleCallingNumViewHolder(TextView(parent.context).apply {
                setTextColor(TeleThemeProvider.getThemeColor(parent.context,
                    TeleconfR.TeleAttrs.tele_ui_attr_common_white1_color,
                    TeleconfR.ColorIds.ui_common_white1_color))
                setTextSize(TypedValue.COMPLEX_UNIT_DIP,12F)
                gravity = Gravity.CENTER
                layoutParams = ViewGroup.LayoutParams(Dimens.AVATAR_SIZE, Dimens.AVATAR_SIZE)
                // The rounded gray1 background is sized like an avatar, so the count chip lines up
                // with the faces.
                background = GradientDrawable().apply {
                    setColor(TeleThemeProvider.getThemeColor(parent.context,
                        TeleconfR.TeleAttrs.tele_ui_attr_common_gray1_color,
                        TeleconfR.ColorIds.ui_common_gray1_color))
                    cornerRadius = Dimens.AVATAR_RADIUS.toFloat()
                }
            })
        }

    }

    override fun onBindViewHolder(holder: CallingExpendViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].showType.ordinal


}
