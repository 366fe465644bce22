/*
 * Searches the current account's chat messages through the AIM search service, and derives display
 * text and file details from the messages it finds. search turns SearchParams into
 * AIMSearchChatContentParams, pairing every raw user id with the current auth domain. It hands the
 * asynchronous result to a SearchResultListener that wraps the caller's callback. getBizText and
 * getFileInfo both cast the Message to MessageDelegate and read its mAIMMessage, so they work only
 * on messages backed by that delegate.
 */
package taurus

import android.text.TextUtils
import com.alibaba.android.ark.AIMEngine
import com.alibaba.android.ark.AIMMsgContentType
import com.alibaba.android.ark.AIMMsgStructElementType
import com.alibaba.android.ark.AIMSearchChatContentParams
import com.alibaba.android.ark.AIMUserId
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.wukong.auth.AuthService
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.adapter.MessageDelegate

class ChatMessageSearcher : MessageSearchProvider {

    /**
     * The callback is answered either at once with code "400", when no search service can be
     * reached for the current user, or later by the listener.
     */
    override fun search(searchParams: SearchParams, callback: ImCallback<List<SearchResult>>) {
        val accountId = LoginManager.getInstance().currentUser.accountId
        val domain = AuthService.getInstance().domain
        val aimUserId = AIMUserId(accountId, domain)
        // The safe call makes a missing IM manager for this user id also yield null, which takes
        // the failure branch.
        val searchService = AIMEngine.GetAIMEngine().GetIMManager(aimUserId)?.GetSearchService()

        if (searchService == null) {
            callback.onFailure("400", "SearchService is null.")
        } else {
            // When no mention ids are given, an empty list is passed rather than null.
            var mentionUserIds = ArrayList<AIMUserId>()
            if (searchParams.mentionUserIds != null && searchParams.mentionUserIds.isNotEmpty()) {
                // Each raw id is paired with the current domain, so "123" becomes AIMUserId("123",
                // domain).
                mentionUserIds = ArrayList(searchParams.mentionUserIds.map {
                    AIMUserId(it, AuthService.getInstance().domain)
                })
            }

            val keyword = searchParams.keyword
            val startIndex = searchParams.startIndex
            val count = searchParams.count
            val startTime = searchParams.startTime
            val endTime = searchParams.endTime
            // Unlike mentionUserIds and extraTypes, contentTypes, senderIds, targetIds and
            // ownerIds are used without a null check, so a null in any of them throws here.
            val contentTypes = ArrayList(searchParams.contentTypes.map {
                AIMMsgContentType.forValue(it)
            })
            // A null extraTypes becomes an empty list.
            val extraTypes = searchParams.extraTypes?.let { ArrayList(it) } ?: ArrayList<Int>()
            val senderIds = ArrayList<String>(searchParams.senderIds)
            val targetIds = ArrayList<String>(searchParams.targetIds)
            val ownerIds = ArrayList<AIMUserId>(searchParams.ownerIds.map {
                AIMUserId(it, AuthService.getInstance().domain)
            })

            // The two boolean arguments are the same for every search and do not depend on
            // searchParams.
            val aimSearchChatContentParams = AIMSearchChatContentParams(
                keyword, startIndex, count, startTime, endTime,
                true,
                false,
                contentTypes, extraTypes, senderIds, targetIds, ownerIds, mentionUserIds
            )

            // 处理targetIds中的双引号
            val processedTargetIds = targetIds.map { it.replace("\"", "\"\"") }

            searchService.SearchChatContent(
                aimSearchChatContentParams,
                SearchResultListener(callback)
            )
        }
    }

    /**
     * Prefers bizInfo.bizText, and falls back to the plain text content, or "" when there is none,
     * if bizText is null or empty. With bizText present, struct and custom content can replace it
     * with rebuilt text; other content types return bizText unchanged.
     */
    override fun getBizText(message: Message): String {
        val delegate = message as MessageDelegate
        val aimMessage = delegate.mAIMMessage
        val bizText = if (aimMessage.bizInfo == null || aimMessage.bizInfo.bizText == null || aimMessage.bizInfo.bizText.isEmpty()) {
            if (aimMessage.content.textContent != null) {
                aimMessage.content.textContent.text
            } else {
                ""
            }
        } else {
            var processedBizText = aimMessage.bizInfo.bizText
            // Struct content is rebuilt from its elements: a UID element adds prefix plus
            // defaultNick, a text element adds its text, and other element types are dropped. For
            // example, "@"+"Ann" then " hi" gives "@Ann hi", which is then formatted with the
            // mention map. If nothing was collected, bizText is kept.
            if (aimMessage.content.contentType == AIMMsgContentType.CONTENT_TYPE_STRUCT) {
                val elements = aimMessage.content.structContent.elements
                val messageContent = StringBuilder()
                elements.forEach { element ->
                    if (element.elementType == AIMMsgStructElementType.ELEMENT_TYPE_UID) {
                        messageContent.append(element.uidElement.prefix)
                        messageContent.append(element.uidElement.defaultNick)
                    } else if (element.elementType == AIMMsgStructElementType.ELEMENT_TYPE_TEXT) {
                        messageContent.append(element.textContent.text)
                    }
                }
                processedBizText = if (TextUtils.isEmpty(messageContent.toString())) {
                    processedBizText
                } else {
                    val atMentionMap = MessageTextResolver.resolve(delegate.messageContent())
                    AtMentionFormatter.format(messageContent.toString(), atMentionMap)
                }
            } else if (aimMessage.content.contentType == AIMMsgContentType.CONTENT_TYPE_CUSTOM) {
                // For custom content, the replyContent in the first attachment's extension
                // replaces bizText. Keys of atListJson are parsed as Long ids and map to their
                // names for AtMentionFormatter. An empty attachments array keeps bizText.
                val jsonObject = JSON.parse(aimMessage.content.customContent.binaryData) as JSONObject?
                if (jsonObject != null) {
                    val attachments = jsonObject.getJSONArray("attachments")
                    if (attachments != null && attachments.size > 0) {
                        val atListJson = (attachments[0] as JSONObject).getJSONObject("extension").getJSONObject("atListJson")
                        processedBizText = (attachments[0] as JSONObject).getJSONObject("extension").getString("replyContent")
                        if (atListJson != null) {
                            val atMentionMap = HashMap<Long, String>()
                            val keys = atListJson.keys
                            for (key in keys) {
                                atMentionMap[LongParser2.parse(key)] = atListJson.getString(key)
                            }
                            processedBizText = AtMentionFormatter.format(processedBizText, atMentionMap)
                        }
                    }
                }
            }
            processedBizText
        }
        // A null text, such as a missing replyContent with no atListJson, is returned as "".
        return bizText ?: ""
    }

    /**
     * Expects custom content whose JSON holds at least one attachment with an "extension" object.
     * Values found in the message's own extension map take precedence over the attachment's, and
     * customContent.type selects the keys.
     */
    override fun getFileInfo(message: Message): FileInfo {
        val delegate = message as MessageDelegate
        val aimMessage = delegate.mAIMMessage
        val customContent = aimMessage.content.customContent
        val jsonObject = JSON.parse(customContent.binaryData) as JSONObject
        val extension = (jsonObject.getJSONArray("attachments")[0] as JSONObject).getJSONObject("extension")

        val fileName: String
        val fileSize: Long
        val deleted: Boolean
        val yunpan: Boolean

        when (customContent.type) {
            // For type 6002 the name comes from "f_name". The size is always 0 and yunpan is true.
            6002 -> {
                val yunFileName = aimMessage.extension["f_name"]
                fileName = (if (TextUtils.isEmpty(yunFileName)) {
                    extension.getString("f_name")
                } else {
                    yunFileName
                }) ?: ""
                val yunDeleted = aimMessage.extension["is_delete"]
                // deleted is true only when "is_delete" is the string "true", ignoring case; a
                // missing or other value gives false.
                deleted = yunDeleted?.toBoolean() ?: false
                fileSize = 0L
                yunpan = true
            }
            // Types 6003 and 6008 read "fileName" instead, and parse the size from the
            // attachment's "fileSize".
            6003, 6008 -> {
                val mobileFileName = aimMessage.extension["fileName"]
                fileName = (if (TextUtils.isEmpty(mobileFileName)) {
                    extension.getString("fileName")
                } else {
                    mobileFileName
                }) ?: ""
                val mobileDeleted = aimMessage.extension["is_delete"]
                deleted = mobileDeleted?.toBoolean() ?: false
                fileSize = LongParser2.parse(extension.getString("fileSize"))
                yunpan = false
            }
            else -> {
                fileName = extension.getString("f_name") ?: ""
                val fileDeleted = aimMessage.extension["is_delete"]
                deleted = fileDeleted?.toBoolean() ?: false
                fileSize = LongParser2.parse(extension.getString("fileSize"))
                yunpan = false
            }
        }

        return FileInfo(fileName, fileSize, deleted, yunpan)
    }
}
