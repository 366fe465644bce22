/*
 * Creates and binds view holders for a meeting-minutes entry that shows a title, an owner and an
 * icon. createViewHolder inflates the item layout and stores the context on the adapter. Every
 * inner holder reads that context to format the owner text and to open the web view on click.
 */
package taurus

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.doraemon.Doraemon
import com.alibaba.doraemon.image.ImageMagician

class MeetingMinutesAdapter {

    private var context: Context? = null

    fun createViewHolder(context: Context, parent: ViewGroup): MinutesViewHolder {
        this.context = context
        // attachToRoot is false, so the caller attaches the returned holder's item view.
        var view = LayoutInflater.from(context).inflate(ConfR.layout.layout_conf_document_flash_minutes, parent, false)

        return MinutesViewHolder(view)
    }

    inner class MinutesViewHolder constructor(private val mItemView: View) {
        private val titleView: TextView = mItemView.findViewById(ConfR.id.title)
        private val ownerView: TextView = mItemView.findViewById(ConfR.id.tv_owner)
        private val iconView: ImageView = mItemView.findViewById(ConfR.id.icon_doc)

        fun getItemView(): View {
            return mItemView
        }

       fun bind(data: FlashMinutesTextInfo) {
            // Each bind replaces the click listener, so a reused holder opens the most recently
            // bound entry.
            mItemView.setOnClickListener {
                openMinutes(data, this@MeetingMinutesAdapter, it)
            }

            setTitle(data.getCid())
            setOwner(data.getFrom())
            setIcon(data.getUuid())
        }

        private fun openMinutes(data: FlashMinutesTextInfo, adapter: MeetingMinutesAdapter, view: View) {
            MinutesClickTracker.uploadClickProps("clickMeetingMinutes")
            val bundle = Bundle()
            // The web view receives the entry's title field under the key url.
            bundle.putString("url", data.getTitle())
            LightAppUtils.navToCommonWebView2(adapter.context, bundle)
        }

        private fun setTitle(title: String) {
            titleView.text = title
        }

        private fun setOwner(owner: String) {
            // Uses the context stored by createViewHolder; if that context is null, the owner text
            // is set to null.
            ownerView.text = context?.getString(ConfR.string.dt_conf_owner, owner)
        }

        private fun setIcon(uuid: String) {
            // An empty uuid skips the image load entirely.
            if (!StringUtils2.isEmpty(uuid)) {
                val imageMagician = Doraemon.getArtifact("IMAGE") as ImageMagician
                imageMagician.setImageDrawable(iconView, uuid, null)
            }
        }
    }
}
