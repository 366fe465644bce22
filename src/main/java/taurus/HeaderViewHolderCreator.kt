/*
 * Plugin factory for the header row of view type 0, inflating the title header layout into a
 * NonActionViewHolder.
 */
package taurus

import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.teleplugin.home.video.recycler.viewholder.NonActionViewHolder
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin

@RegisterPlugin("tele_impl_av_schedule_list_viewholder_header")
open class HeaderViewHolderCreator : ViewHolderFactory {


    override fun getViewType(): Int {
            return 0
    }

    override fun apply(param: ViewHolderFactory.Param?): RecyclerView.ViewHolder? {
        // Inflated against the parent without attaching, leaving that step to the recycler view.
        val itemView = LayoutInflater.from(param?.parent?.context)
            .inflate(R.layout.layout_conf_video_home_record_title_header, param?.parent, false)
        return NonActionViewHolder(itemView)
    }
}
