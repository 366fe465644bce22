/*
 * Plugin factory for the footer row of view type 100, inflating the no-more footer layout.
 */
package taurus

import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.teleplugin.home.video.recycler.viewholder.NoMoreFooterViewHolder
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin

@RegisterPlugin("tele_impl_av_schedule_list_viewholder_footer")
open class FooterViewHolderCreator : ViewHolderFactory {

    override fun getViewType(): Int {
            return 100
    }

    override fun apply(param: ViewHolderFactory.Param?): RecyclerView.ViewHolder? {
        // Inflated without attaching; AvScheduleViewHolderBinder later calls showNoMore on this
        // holder.
        val itemView = LayoutInflater.from(param?.parent?.context)
            .inflate(R.layout.layout_conf_video_home_record_no_more_footer, param?.parent, false)
        return NoMoreFooterViewHolder(itemView)
    }
}
