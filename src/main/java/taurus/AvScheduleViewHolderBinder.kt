/*
 * Binds a list row to its view holder, choosing the binding by the holder's class.
 */
package taurus

import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.teleplugin.home.video.recycler.viewholder.BaseAvViewHolder
import com.alibaba.android.teleplugin.home.video.recycler.viewholder.EmptyViewHolder
import com.alibaba.android.teleplugin.home.video.recycler.viewholder.NoMoreFooterViewHolder
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin

@RegisterPlugin("tele_impl_av_schedule_list_viewholder_binder")
open class AvScheduleViewHolderBinder : ViewHolderBinder<AvListItem> {
    override fun bind(holder: RecyclerView.ViewHolder?, item: AvListItem) {
        // A BaseAvViewHolder must receive an AvScheduleInfoItem, since the cast fails otherwise;
        // holders matching no branch, including null, are left unbound.
        when (holder) {
            is NoMoreFooterViewHolder -> holder.showNoMore()
            is BaseAvViewHolder -> holder.bind(item as AvScheduleInfoItem)
            is EmptyViewHolder -> holder.bind(item)
        }
    }
}
