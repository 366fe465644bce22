/*
 * Runs message search through the AIM engine's search service and reads display text and file
 * details out of AIM messages. searchMessages finds the IM manager for the current user and
 * converts each MessageSearchParams field into AIM types, pairing every user id with the auth
 * domain. It then passes a SearchCallback to SearchChatContent, so results reach the caller
 * through that listener and not as a return value. extractText and toFileSearchModel both cast the
 * incoming Message to MessageDelegate to reach its AIM message, so they only accept messages
 * wrapped that way, such as the ones SearchCallback builds.
 */
package taurus

import android.text.TextUtils
import com.alibaba.android.ark.AIMEngine
import com.alibaba.android.ark.AIMError
import com.alibaba.android.ark.AIMMsgContentType
import com.alibaba.android.ark.AIMMsgStructElement
import com.alibaba.android.ark.AIMMsgStructElementType
import com.alibaba.android.ark.AIMSearchChatContentListener
import com.alibaba.android.ark.AIMSearchChatContentParams
import com.alibaba.android.ark.AIMSearchChatResult
import com.alibaba.android.ark.AIMUserId
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.wukong.auth.AuthService
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.adapter.MessageDelegate

class MessageSearcherImpl : MessageSearcher {
    /**
     * Passes each AIM outcome to the wrapped adapter as a single onSuccess or onErrorMessage call.
     */
    class SearchCallback(private val callback: ResultCallbackAdapter<MutableList<MessageSearchResult>>) :
        AIMSearchChatContentListener {
        override fun OnSuccess(result: ArrayList<AIMSearchChatResult>, cursor: Int) {
            // Each hit becomes a MessageSearchResult that holds the delegate-wrapped message and
            // its highlight ranges copied as start and length pairs. Hits whose message has no
            // conversation are dropped, so three hits with one such message give a two-entry list.
            // The cursor argument is not passed on.
            val list = result.map {
                MessageSearchResult(
                    MessageDelegate.fromAIMMessage(it.message),
                    it.ranges.map { high -> SearchHighlightRange(high.start, high.length) }
                )
            }.filterTo(ArrayList()) { it.message.conversation() != null }
            callback.onSuccess(list)
        }

        override fun OnFailure(error: AIMError) {
            // The numeric AIM error code is passed on as its decimal string, together with the
            // engine's reason text.
            callback.onErrorMessage(error.code.toString(), error.reason)
        }
    }

    override fun searchMessages(
        params: MessageSearchParams,
        callback: ResultCallbackAdapter<MutableList<MessageSearchResult>>
    ) {
        val user = LoginManager.getInstance().currentUser
        val userId = AIMUserId(user.accountId, AuthService.getInstance().domain)
        val imManager = AIMEngine.GetAIMEngine().GetIMManager(userId)
        val searchService = imManager?.GetSearchService()
        // A missing IM manager or search service ends the call at once with code "400", and no
        // search is started.
        if (searchService == null) {
            callback.onErrorMessage("400", "SearchService is null.")
            return
        }
        // A null or empty atIds gives an empty ArrayList rather than null, so the AIM params
        // always receive a list.
        val atUserIds = params.atIds?.takeIf { it.isNotEmpty() }?.map {
            AIMUserId(it, AuthService.getInstance().domain)
        }?.let { ArrayList(it) } ?: arrayListOf()
        val keyWord = params.keyword
        val offset = params.offset
        val resultCount = params.maxNum
        val startTime = params.startTime
        val endTime = params.endTime
        // Type codes are narrowed with toInt before forValue maps them to AIMMsgContentType
        // constants.
        val supportMsgTypes = ArrayList(params.supportMsgTypes.map { AIMMsgContentType.forValue(it.toInt()) })
        // Sub-types are optional: a null array becomes an empty list.
        val supportMsgSubTypes = params.supportMsgSubTypes?.toCollection(ArrayList<Int>()) ?: ArrayList<Int>(0)
        val supportBizTags = ArrayList(params.supportBizTags)
        val supportConversations = ArrayList(params.cids)
        val senderIds = ArrayList(params.senderIds.map { AIMUserId(it, AuthService.getInstance().domain) })
        // The arguments are positional. The two booleans are fixed at true and false for every
        // search, so swapping any of the locals here changes the query.
        val searchParams = AIMSearchChatContentParams(
            keyWord, offset, resultCount, startTime, endTime,
            true, false,
            supportMsgTypes, supportMsgSubTypes,
            supportBizTags, supportConversations, senderIds, atUserIds
        )
        val escapedKeywordList = supportConversations.map { it.replace("\"", "\"\"") }
        searchService.SearchChatContent(searchParams, SearchCallback(callback))
    }

    override fun extractText(inMessage: Message): String {
        val message = (inMessage as MessageDelegate).mAIMMessage
        // A non-empty bizText decides the path. Only when it exists are struct or custom contents
        // rebuilt; otherwise the plain text content is used, or an empty string when there is
        // none.
        var text = message.bizInfo?.bizText?.takeIf { it.isNotEmpty() }
        text = if (text != null) {
            if (message.content.contentType == AIMMsgContentType.CONTENT_TYPE_STRUCT) {
                val elements = message.content.structContent.elements
                val sb = StringBuilder()
                // Only UID and TEXT elements add text. A UID element adds its prefix then its
                // default nick, so prefix "@" with nick "Ann" followed by text " hi" gives "@Ann
                // hi". Other element types are skipped.
                elements.forEach { item: AIMMsgStructElement ->
                    if (item.elementType == AIMMsgStructElementType.ELEMENT_TYPE_UID) {
                        sb.append(item.uidElement.prefix)
                        sb.append(item.uidElement.defaultNick)
                    } else if (item.elementType == AIMMsgStructElementType.ELEMENT_TYPE_TEXT) {
                        sb.append(item.textContent.text)
                    }
                }
                // If the struct gives no text, bizText is kept; otherwise the rebuilt string has
                // its at-mentions filled from the message's at-user map.
                if (!TextUtils.isEmpty(sb.toString())) {
                    sb.toString().fillAtNicks(MessageTools2.getAtUserMap(inMessage.messageContent()))
                } else {
                    text
                }
            } else if (message.content.contentType == AIMMsgContentType.CONTENT_TYPE_CUSTOM) {
                var result: String? = text
                // The result starts as bizText. It is replaced by the first attachment's
                // extension.replyContent when the payload parses and has at least one attachment;
                // later attachments are never read.
                val contentJson = JSON.parse(message.content.customContent.binaryData) as JSONObject?
                if (contentJson != null) {
                    val attachments = contentJson.getJSONArray("attachments")
                    if (attachments != null && attachments.size > 0) {
                        val bizJson = attachments.get(0) as JSONObject
                        val hashSet = bizJson.getJSONObject("extension")
                            .getJSONObject("atListJson")
                        val textJson = (attachments.get(0) as JSONObject).getJSONObject("extension")
                        val bizText = textJson.getString("replyContent")
                        result = bizText
                        if (hashSet != null) {
                            // atListJson maps uid strings to nicks. Its keys go through
                            // toLongSafely to build the Long-keyed map passed to fillAtNicks.
                            val it = hashSet.keys
                            val userMap = HashMap<Long, String>()
                            for (uid in it) {
                                val longUid = uid.toLongSafely()
                                val nick = hashSet.getString(uid)
                                userMap[longUid] = nick
                            }
                            result = bizText.fillAtNicks(userMap)
                        }
                    }
                }
                result
            } else {
                text
            }
        } else {
            if (message.content.textContent != null) {
                message.content.textContent.text
            } else ""
        }
        // Both branches can produce null, for example when replyContent is absent, so the final
        // fallback makes the return value non-null.
        return text ?: ""
    }

    /**
     * Reads the first attachment's extension from the custom payload. The content type decides
     * which keys are read and sets the last constructor flag, which is true only for type 6002.
     */
    override fun toFileSearchModel(originMessage: Message): IMFileMessageSearchModel {
        val message = (originMessage as MessageDelegate).mAIMMessage
        val content = message.content.customContent
        val contentJson = JSON.parse(content.binaryData) as com.alibaba.fastjson.JSONObject
        val bizJson = contentJson.getJSONArray("attachments").get(0) as com.alibaba.fastjson.JSONObject
        val extensionJson = bizJson.getJSONObject("extension")
        // Type 6002 takes its name from f_name and a size of 0. Types 6003 and 6008 read fileName
        // and fileSize. In those cases a non-empty value in the message extension wins over the
        // JSON value, so an extension fileName of "a.pdf" is used whatever the JSON holds.
        // is_delete goes through toBoolean, so a missing key or any text other than "true" in any
        // case gives false.
        val model = if (content.type == 6002) {
            IMFileMessageSearchModel(
                message.extension["f_name"]?.takeIf { !TextUtils.isEmpty(it) } ?: extensionJson.getString("f_name") ?: "",
                0,
                message.extension["is_delete"]?.toBoolean() ?: false,
                true
            )
        } else if (content.type == 6003 || content.type == 6008) {
            IMFileMessageSearchModel(
                message.extension["fileName"]?.takeIf { !TextUtils.isEmpty(it) } ?: extensionJson.getString("fileName") ?: "",
                extensionJson.getString("fileSize").toLongSafely(),
                message.extension["is_delete"]?.toBoolean() ?: false,
                false
            )
        } else {
            // Any other type reads f_name and fileSize from the JSON extension only, ignoring the
            // message extension for the name.
            IMFileMessageSearchModel(
                extensionJson.getString("f_name") ?: "",
                extensionJson.getString("fileSize").toLongSafely(),
                message.extension["is_delete"]?.toBoolean() ?: false,
                false
            )
        }
        return model
    }
}
