/*
 * Shows a link's title and source platform in the share preview and turns the first link into a
 * single outgoing message; buildMessage3 always yields null.
 */
package taurus

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.alibaba.taurus.im.base.model.share.LinkModel
import com.alibaba.wukong.im.Message

class LinkShareProcessor(linkModels: List<LinkModel>) : BaseShareProcessor(linkModels) {

    private val links: List<LinkModel> = linkModels

    override fun createView(activity: Activity, parent: ViewGroup): View {

        // With no links, a blank LinkModel fills the layout instead of indexing an empty list.
        val model = if (links.isNotEmpty()) {
            links[0]
        } else {
            LinkModel()
        }
        val view = LayoutInflater.from(activity).inflate(R.layout.external_share_link_content_layout, parent, true)
        val titleView = view.findViewById<TextView>(R.id.tv_title)!!
        val platformView = view.findViewById<TextView>(R.id.tv_platform)!!
        titleView.text = model.title
        // TextUtils.isEmpty treats null the same as empty, so the platform line stays blank unless
        // sourceAppName has text, which is then formatted into the from_platform string.
        val platform = if (TextUtils.isEmpty(model.sourceAppName)) {
            ""
        } else {
            String.format(activity.resources.getString(R.string.from_platform), model.sourceAppName)
        }
        platformView.text = platform

        return view
    }

    override fun buildMessage3(): Message? {
        return null
    }

    override fun getMessages(): MutableList<Message>? {
        val list = mutableListOf<Message>()
        val builder = ServiceLocator.get(MessageShareBuilder::class.java)
        // Only the first link becomes a message; any further links are ignored.
        val msg = links.firstOrNull()?.let { builder?.buildMessage2(it) }
        if (msg != null) {
            list.add(msg)
        }

        return list
    }
}
