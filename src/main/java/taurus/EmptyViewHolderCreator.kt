/*
 * Plugin factory for the empty state row of view type -1, building an EmptyItemView in code.
 */
package taurus

import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.teleplugin.home.video.recycler.viewholder.EmptyViewHolder
import com.alibaba.android.teleplugin.home.video.widget.EmptyItemView
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin

@RegisterPlugin("tele_impl_av_schedule_list_viewholder_empty")
open class EmptyViewHolderCreator : ViewHolderFactory {

    override fun getViewType(): Int {
            return -1
    }

    override fun apply(param: ViewHolderFactory.Param?): RecyclerView.ViewHolder {
        // The parent's context is required; a missing param or parent makes the non-null assertion
        // throw.
        val itemView = EmptyItemView(param?.parent?.context!!)
        return EmptyViewHolder(itemView)
    }
}
