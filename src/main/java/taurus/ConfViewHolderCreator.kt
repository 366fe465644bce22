/*
 * Plugin factory for conference rows of view type 1, inflating the shared record item layout into
 * a ConfViewHolder.
 */
package taurus

import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.teleplugin.home.video.recycler.viewholder.ConfViewHolder
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin

@RegisterPlugin("tele_impl_av_schedule_list_viewholder_conf")
open class ConfViewHolderCreator : ViewHolderFactory {
    override fun apply(param: ViewHolderFactory.Param?): RecyclerView.ViewHolder? {
        // Inflated against the parent without attaching, leaving that step to the recycler view.
        val itemView = LayoutInflater.from(param?.parent?.context)
            .inflate(R.layout.layout_conf_video_home_record_item, param?.parent, false)
        return ConfViewHolder(itemView)
    }

    override fun getViewType(): Int {
            return 1
    }
}
