/*
 * Shares a web link. The preview shows the model image or a default link icon, a title that falls
 * back to the content and then to the URL, and a from-platform line when a source app name is set.
 * The message is built by the IM MessageBuilder service from the link fields plus a map of extra
 * strings.
 */
package taurus

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.taurus.im.base.model.share.LinkModel
import com.alibaba.taurus.im.base.model.share.ShareModel
import com.alibaba.wukong.im.IMEngine
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageBuilder
import com.taobao.uikit.extend.feature.view.TUrlImageView
import java.util.HashMap

class LinkShareItem(private val linkModel: LinkModel) : ShareItem {
    override fun createView(activity: Activity, parent: ViewGroup): View {
        val view = LayoutInflater.from(activity).inflate(R.layout.view_stub_share_link, parent, true)
        val logo = view.findViewById<TUrlImageView>(R.id.iv_app_logo)
        val title = view.findViewById<TextView>(R.id.tv_title)
        val desc = view.findViewById<TextView>(R.id.tv_platform)
        if (TextUtils.isEmpty(linkModel.image)) {
            logo.setImageResource(R.drawable.icon_share_link)
        } else {
            logo.setImageUrl(linkModel.image)
        }
        // Uses blank checks, so a title made only of spaces falls back here, while buildMessage3
        // uses empty checks and treats that title as present.
        title.text = if (linkModel.title.isNullOrBlank()) {
            if (linkModel.content.isNullOrBlank()) linkModel.url else linkModel.content
        } else {
            linkModel.title
        }
        desc.text = if (TextUtils.isEmpty(linkModel.sourceAppName)) "" else String.format(activity.resources.getString(R.string.from_platform), linkModel.sourceAppName)
        return view
    }

    override fun buildMessage3(): Message {
        val mbs = IMEngine.getIMService(MessageBuilder::class.java)
        val d: MutableMap<String, String> = HashMap(2)
        d["source_url"] = linkModel.url
        d["source_from"] = "1"
        // Extension entries are added after the two fixed keys, so they can replace source_url or
        // source_from but not needParseUrl, which is written last.
        if (linkModel.extension != null && !linkModel.extension.isEmpty()) {
            d.putAll(linkModel.extension)
        }
        // Is true only when both title and content are null or empty. For example, an empty title
        // with content Hi gives false.
        d["needParseUrl"] = TextUtils.isEmpty(linkModel.title)
                .and(TextUtils.isEmpty(linkModel.content)).toString()
        return mbs.buildLinkedMessage(linkModel.url, linkModel.title, linkModel.content, linkModel.image, d)
    }

    override val sender: ShareSender2?
        get() = null

    override val shareModel: ShareModel?
        get() = linkModel

    override fun getMessages(): List<Message?>? {
        return null
    }
}
