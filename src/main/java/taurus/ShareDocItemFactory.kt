/*
 * Builds and fills list rows for documents shared in a meeting. createViewHolder inflates the row,
 * and bind writes the title, attaches a click that opens the link in a web view, builds a footnote
 * naming the sharers and sets the icon. The icon starts as the default document drawable and is
 * replaced through the IMAGE artifact only when a logo string is present.
 */
package taurus

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.mozisdk.mozi.idl.models.LightningShareDoc
import com.alibaba.android.mozisdk.mozi.idl.models.LightningShareUser
import com.alibaba.doraemon.Doraemon
import com.alibaba.doraemon.image.ImageMagician
import kotlin.math.min

class ShareDocItemFactory {

    fun createViewHolder(context: Context, parent: ViewGroup): ShareDocViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_record_flash_share, parent, false)
        return ShareDocViewHolder(view)
    }

    inner class ShareDocViewHolder(val mItemView: View) {
        private val titleView: TextView = mItemView.findViewById(R.id.title)
        private val footnoteView: TextView = mItemView.findViewById(R.id.footnote)
        private val imageView: ImageView = mItemView.findViewById(R.id.image_view)

        fun bind(data: LightningShareDoc) {
            bindTitle(data.title)
            bindLink(data.link)
            bindUserList(data.userList)
            // Set before the logo check so that a row with an empty logo still gets the default
            // icon instead of keeping one from earlier data.
            imageView.setImageResource(R.drawable.file_doc)
            if (!TextUtils.isEmpty(data.logo)) {
                val artifact = Doraemon.getArtifact("IMAGE") as ImageMagician
                artifact.setImageDrawable(imageView, data.logo, null)
            }
        }

        /**
         * A null or empty link returns before any listener is attached, so this bind adds no click
         * handling.
         */
        private fun bindLink(link: String?) {
            if (link.isNullOrEmpty()) {
                return
            }
            mItemView.setOnClickListener {
                MinutesClickTracker.uploadClickProps("viewDoc")
                val bundle = Bundle().also { it.putString("url", link) }
                LightAppUtils.navToCommonWebView2(it.context, bundle)
            }
        }

        private fun bindTitle(title: String?) {
            titleView.text = title ?: ""
        }

        private fun bindUserList(userList: List<LightningShareUser?>?) {
            if (userList.isNullOrEmpty()) {
                footnoteView.visibility = View.GONE
                return
            }
            var showMore = false
            // Null entries and empty nicks are dropped first, so the non-null assertion in map
            // only sees kept entries. If none remain, the footnote is hidden.
            val nickList = userList.filter { !it?.nick.isNullOrEmpty() }.map { it!!.nick }
            if (nickList.isNullOrEmpty()) {
                footnoteView.visibility = View.GONE
                return
            }
            val sb = StringBuilder(StringResolver.getString(R.string.dt_conf_document_sharer_title))
            // at most three names are listed, the rest is summarized
            for ((index, nick) in nickList.withIndex()) {
                if (index > 2) {
                    showMore = true
                    break
                }
                sb.append(nick)
                // Separators go only between listed names. With 2 names, min(2, 1) = 1 adds one
                // separator after index 0. With 4 names, min(2, 3) = 2 adds them after indices 0
                // and 1, and index 3 breaks out and appends the more-contacts text.
                if (index < min(2, nickList.size - 1)) {
                    sb.append(StringResolver.getString(R.string.dt_common_pause_sign))
                }
            }
            if (showMore) {
                sb.append(StringResolver.getString(R.string.dt_mail_more_contact))
            }
            footnoteView.text = sb.toString()
            footnoteView.visibility = View.VISIBLE
        }
    }
}
