/*
 * Plugin factory for live rows of view type 2, reusing the conference record item layout but
 * wrapping it in a LiveViewHolder.
 */
package taurus

import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.teleplugin.home.video.recycler.viewholder.LiveViewHolder
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin

@RegisterPlugin("tele_impl_av_schedule_list_viewholder_live")
open class LiveViewHolderCreator : ViewHolderFactory {

    override fun getViewType(): Int {
            return 2
    }

    override fun apply(param: ViewHolderFactory.Param?): RecyclerView.ViewHolder? {
        // Inflated against the parent without attaching, leaving that step to the recycler view.
        val itemView = LayoutInflater.from(param?.parent?.context)
            .inflate(R.layout.layout_conf_video_home_record_item, param?.parent, false)
        return LiveViewHolder(itemView)
    }
}
