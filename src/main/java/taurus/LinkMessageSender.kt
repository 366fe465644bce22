/*
 * Prepares link messages before sending. When URL parsing is enabled, the message service parses
 * the link, and LinkParseListener fills the content's extension map with the returned text, title,
 * url and media id. Otherwise the listener is told at once. The listener's onComplete is called
 * from the parse callbacks, from the no-parse branch and from the error handler, each time with
 * the message's XPN info.
 */
package taurus

import android.text.TextUtils
import com.alibaba.android.ark.AIMError
import com.alibaba.android.ark.AIMMsgParseUrlListener
import com.alibaba.android.ark.AIMShareLink
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent

class LinkMessageSender {

    companion object {
        const val TAG = "LinkMessageSendPlugin"
    }

    /**
     * Returns true when a link message was handled without an exception, and false for other
     * content or after an exception; in the exception case the listener is still notified.
     */
    fun presendLinkMessage(message: Message, listener: UploadListener) : Boolean {
        if (message.messageContent() is MessageContent.LinkedContent) {
            try {
                val linkContent = message.messageContent() as MessageContent.LinkedContent
                val extension = linkContent.extension()
                // A needParseUrl key in the extension can only narrow the global switch: parsing
                // needs both the switch and a needParseUrl value of true, ignoring case. With the
                // switch on and needParseUrl set to false the result is false; with no key the
                // switch alone decides.
                var sendWithImageCard = FeatureConfig.getBoolean("im_enable_parse_link", ConfigResolver.getBoolean(R.string.im_enable_parse_link, false))
                if (extension.containsKey("needParseUrl")) {
                    if (sendWithImageCard && extension["needParseUrl"]?.toBoolean() == true) {
                        sendWithImageCard = true
                    } else {
                        sendWithImageCard = false
                    }
                }
                val originUrl = linkContent.url()
                if (!TextUtils.isEmpty(originUrl) && sendWithImageCard) {
                    ServiceLocator3.getInstance().getMsgService()!!.ParseUrl(originUrl, LinkParseListener(extension, linkContent, originUrl, message, listener))
                } else {
                    TaurusLog2.logError(TAG, "link url is empty!")
                    var xpninfo = XpnInfoProvider.getXpnInfo(message)
                    listener.onComplete(message, xpninfo, true)
                }
                return true
            } catch (e: Exception) {
                TaurusLog2.logErrorWithThrowable(TAG, "presendLinkMessage:", e)
                var xpninfo = XpnInfoProvider.getXpnInfo(message)
                listener.onComplete(message, xpninfo, true)
            }
        }
        return false
    }

    class LinkParseListener(
        private val extension: MutableMap<String, String>,
        private val content: MessageContent.LinkedContent,
        private val url: String,
        private val message: Message,
        private val listener: UploadListener
    ) : AIMMsgParseUrlListener {

        /**
         * Only non-empty parse results overwrite extension keys, so earlier values remain. The
         * title is always set, falling back to the content title and then to the original url.
         */
        override fun OnSuccess(shareLinkModel: AIMShareLink) {
            if (!TextUtils.isEmpty(shareLinkModel.desc)) {
                extension["text"] = shareLinkModel.desc
            }
            if (!TextUtils.isEmpty(shareLinkModel.title)) {
                extension["title"] = shareLinkModel.title
            } else {
                extension["title"] = if (content.title().isNullOrEmpty()) url else content.title()
            }
            if (!TextUtils.isEmpty(shareLinkModel.url)) {
                extension["url"] = shareLinkModel.url
            }
            if (!TextUtils.isEmpty(shareLinkModel.picMediaId)) {
                extension["mediaid"] = shareLinkModel.picMediaId
            }

            // The edited map is set back on the content.
            content.setExtension(extension)

            var xpninfo = XpnInfoProvider.getXpnInfo(message)
            listener.onComplete(message, xpninfo, true)
        }

        override fun OnFailure(error: AIMError) {
            TaurusLog2.logError(TAG, "parseLinkMessage failed:" + error.code + ", " + error.reason)
            // On failure, the original url is used as the title.
            extension["title"] = url
            content.setExtension(extension)
            var xpninfo = XpnInfoProvider.getXpnInfo(message)
            listener.onComplete(message, xpninfo, true)
        }
    }
}
