/*
 * Turns an IM message into the single-line styled text shown as a danmaku. The message content is
 * reduced to plain text, @ mentions are resolved, and an optional sender nick is prefixed. The
 * result is built into a spannable and handed to a callback. Rendered results sit in a 50-entry
 * LRU cache keyed by message id, text hash, locale, user id and nick, so a repeat request in the
 * same locale and account with the same nick skips rendering. The callback is invoked before
 * buildDanmakuContent returns, on a cache hit or a miss.
 */
package taurus

import android.content.Context
import android.preference.PreferenceManager
import android.text.TextUtils
import android.util.LruCache
import com.alibaba.android.dingtalk.userbase.ContactInterface
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceLinkDo
import com.alibaba.dingtalk.launcherbase.MainModuleInterface
import com.alibaba.doraemon.performance.DDStringBuilderProxy
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent

class DanmakuContentUtils {
    interface ContentCallback {
        fun onContentReady(content: CharSequence)
    }

    companion object {
        private const val LOG_TAG = "TeleDanmakuContentUtils"
        /**
         * Size passed to IMUtils.buildSpannable for every rendered entry, with or without a nick.
         */
        private const val TEXT_SIZE = 24.0f

        /**
         * Resolved once when the companion is initialised; getFileLabel starts every file label
         * with one of these two tips.
         */
        val FILE_TIP: String = StringResolver.getString(AppResources9.string.lst_msg_tip_file)
        val FOLDER_TIP: String = StringResolver.getString(AppResources9.string.lst_msg_tip_folder)

        private const val SEPARATOR = "_"
        /**
         * Holds at most 50 rendered entries; the least recently used entry is evicted first.
         */
        private val contentCache = LruCache<String, CharSequence>(50)
        private const val FOLDER_TYPE = "folder"

        @JvmStatic
        fun getDisplayText(message: Message): String {
            val content = message.messageContent()
            // Types not listed here fall to the file check. Anything that is neither a listed type
            // nor a file gives an empty string, which the return below turns into the error tip.
            val result = when (content) {
                is MessageContent.TextContent -> content.text()
                is MessageContent.ImageContent -> StringResolver.getString(AppResources9.string.dt_last_message_picture)
                is MessageContent.RichTextMessageContent -> content.getDesc()
                is MessageContent.ReplyMessageContent -> content.getReplyText()
                is MessageContent.CommonVideoContent -> StringResolver.getString(AppResources9.string.dt_im_lst_msg_tip_common_video)
                else -> {
                    if (isFileMessage(message)) getFileLabel(message) else ""
                }
            }
            // A null or blank result, such as whitespace-only text, becomes the error tip.
            // Newlines are flattened to spaces so the danmaku stays on one line.
            return if (result == null || result.isBlank()) StringResolver.getString(AppResources9.string.dt_lst_msg_tip_error) else result.replace("\n", " ")
        }

        @JvmStatic
        fun buildDanmakuContent(message: Message, nick: String, callback: ContentCallback) {
            val text = getDisplayText(message)
            val cacheKey = buildCacheKey(message, text, nick)
            // On a hit the cached spannable is delivered at once, and nothing is logged or
            // rendered.
            val cached = contentCache[cacheKey]
            if (cached != null) {
                callback.onContentReady(cached)
                return
            }
            DebugLog2.log("TeleDanmakuContentUtils", "buildDanmakuContent new message, time ${message.createdAt()}, text = $text")
            renderAndDeliver(cacheKey, nick, text, message.atOpenIds(), callback)
        }

        /**
         * The key has the form messageId_textHash_locale_uid_nick. For example, message 12, text
         * hash 345, locale zh_CN, uid 6 and nick Li give 12_345_zh_CN_6_Li, so a change of text,
         * language, account or nick misses the cache.
         */
        private fun buildCacheKey(message: Message, text: String, nick: String): String {
            val userId = AppContextHolder.getInstance().getUserInfo().getUid()
            val locale = getLocale(AppContextHolder.getInstance().getContext())
            val sb = DDStringBuilderProxy.getDDStringBuilder()
            sb.append(message.messageId())
                .append(SEPARATOR)
                .append(text.hashCode())
                .append(SEPARATOR)
                .append(locale)
                .append(SEPARATOR)
                .append(userId)
                .append(SEPARATOR)
                .append(nick)
            return sb.toString()
        }

        private fun renderAndDeliver(cacheKey: String, nick: String, text: String, atUidMap: Map<Long, String>, callback: ContentCallback) {
            val body = resolveAtMentions(text, atUidMap)
            // Without a nick, the resolved body alone is rendered, cached and delivered.
            if (nick.isEmpty()) {
                val spannable = IMUtils.handleEmotions2(AppContextHolder.getInstance().getContext(), body, TEXT_SIZE, true, true)
                contentCache.put(cacheKey, spannable)
                callback.onContentReady(spannable)
                return
            }

            var displayNick = nick
            // With the flag on, a nick longer than seven characters keeps its first seven
            // characters plus an ellipsis: ABCDEFGHIJ becomes ABCDEFG…. A nick of exactly seven
            // characters is left whole.
            if (ConferenceFeatureFlags.isFixImNickOverLength() && nick.length > 7) {
                displayNick = nick.subSequence(0, 7).toString() + "\u2026"
            }
            // Nick and body are joined with " : ". The cache key includes the nick, so a later call
            // for the same message with another nick renders its own text.
            val full = "$displayNick : $body"
            val spannable = IMUtils.handleEmotions2(AppContextHolder.getInstance().getContext(), full, TEXT_SIZE, true, true)
            contentCache.put(cacheKey, spannable)
            callback.onContentReady(spannable)
        }

        private fun resolveAtMentions(text: String, atUidMap: Map<Long, String>): String {
            // The mention lookup runs only when the text holds an @; otherwise the text is
            // returned unchanged.
            if (text.contains("@")) {
                return StringUtils2.replaceAtNames(text, atUidMap)
            }
            return text
        }

        private fun isFileMessage(message: Message): Boolean {
            // A message without content maps to -1, which matches none of the listed types.
            val type = message.messageContent()?.type() ?: -1
            return type == 500 || type == 501 || type == 502 || type == 503 || type == 504 || type == 506
        }

        private fun getFileLabel(message: Message): String {
            val attachment = DingMessageHelper.getPayload(message)
            val fileName: String
            val isFolder: Boolean
            // SpaceDo reads its folder flag from type and SpaceLinkDo from fileType. Any other
            // attachment, including none, yields an unnamed file.
            if (attachment is SpaceDo) {
                isFolder = TextUtils.equals(attachment.type, FOLDER_TYPE)
                fileName = attachment.fileName
            } else {
                if (attachment !is SpaceLinkDo) {
                    fileName = ""
                    isFolder = false
                } else {
                    isFolder = TextUtils.equals(attachment.fileType, FOLDER_TYPE)
                    fileName = attachment.fileName
                }
            }
            var nameWithTip = if (isFolder) FOLDER_TIP else FILE_TIP
            // A non-empty name is appended after a space; otherwise the label is the bare file or
            // folder tip.
            if (!TextUtils.isEmpty(fileName)) {
                nameWithTip = StringUtils2.concat(nameWithTip, " ", fileName)
            }
            return nameWithTip
        }

        private fun getLocale(context: Context): String? {
            // The flag picks the stored locale source. An empty result falls back to the user's
            // locale, and if that is null the empty or null value is returned as is.
            var locale: String? = if (MainModuleInterface.getInterfaceImpl().fixLocalSettingOmit()) {
                ContactInterface.getInterfaceImpl().getLocaleFromSp()
            } else {
                PreferenceManager.getDefaultSharedPreferences(context).getString("pref_locale", "")
            }
            if (TextUtils.isEmpty(locale)) {
                val userLocale = AppContextHolder.getInstance().getUserInfo().getLocale()
                if (userLocale != null) {
                    locale = userLocale.toString()
                }
            }
            return locale
        }
    }
}
