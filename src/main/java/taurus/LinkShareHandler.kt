/*
 * Shares a link. createView shows a logo, a title and a source-app line, and toMessage builds a
 * linked message through the IM MessageBuilder service with an extension map.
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

class LinkShareHandler(private val linkModel: LinkModel) : ShareHandler {
    override fun createView(activity: Activity, parent: ViewGroup): View {
        val rootView: View = LayoutInflater.from(activity).inflate(ResourceHolder.layout.view_stub_share_link, parent, true)
        val ivAppLogo: TUrlImageView =
            rootView.findViewById<TUrlImageView>(ResourceHolder.id.iv_app_logo)
        val tvTitle: TextView = rootView.findViewById<TextView>(ResourceHolder.id.tv_title)
        val tvPlatform: TextView = rootView.findViewById<TextView>(ResourceHolder.id.tv_platform)
        // An empty image falls back to the bundled link icon; otherwise the image is loaded from
        // its URL.
        if (TextUtils.isEmpty(linkModel.image)) {
            ivAppLogo.setImageResource(ResourceHolder.drawable.icon_share_link)
        } else {
            ivAppLogo.setImageUrl(linkModel.image)
        }
        // The title falls back to the content, then to the url, skipping null or whitespace-only
        // values. For example, a title of "  " with content "Hi" shows Hi.
        val title: CharSequence? =
            if (linkModel.title != null && !linkModel.title.isBlank()) {
                linkModel.title
            } else if (linkModel.content != null && !linkModel.content.isBlank()) {
                linkModel.content
            } else {
                linkModel.url
            }
        tvTitle.text = title
        // With no source app name, the platform line is left empty.
        val platform: CharSequence = if (TextUtils.isEmpty(linkModel.sourceAppName)) {
            ""
        } else {
            String.format(
                activity.resources.getString(ResourceHolder.string.from_platform),
                linkModel.sourceAppName
            )
        }
        tvPlatform.text = platform
        return rootView
    }

    override fun getShareModel(): ShareModel? {
        return linkModel
    }

    override fun getSender(): ShareSender? {
        return null
    }

    override fun getMessages(): List<Message>? {
        return null
    }

    override fun toMessage(): Message? {
        val builder = IMEngine.getIMService(MessageBuilder::class.java)
        val extension: MutableMap<String, String> =
            HashMap(2)
        val url = linkModel.url
        extension["source_url"] = url
        extension["source_from"] = "1"
        // Model extension entries are copied after the defaults, so they can replace source_url
        // and source_from.
        if (linkModel.extension != null && !linkModel.extension.isEmpty()) {
            val linkExtension = linkModel.extension
            extension.putAll(linkExtension)
        }
        // Written last, so it overrides any key of the same name. It uses isEmpty rather than
        // isBlank, so a whitespace-only title gives false even though the view showed the content
        // or the url.
        extension["needParseUrl"] = (TextUtils.isEmpty(linkModel.title) && TextUtils.isEmpty(linkModel.content)).toString()
        return builder.buildLinkedMessage(linkModel.url, linkModel.title, linkModel.content, linkModel.image, extension)
    }
}
