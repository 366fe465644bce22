/*
 * Answers the getMessageByMid API. It checks the mid parameter, fetches the message asynchronously
 * from the server, and turns the server's MessageInfo into the typed MessageInfoObject the caller
 * receives. Control runs handleRequest → fetchMessage → the network callback. That callback
 * rejects empty or unsupported content, picks a builder through convertMessage by content type,
 * and decrypts the text of messages whose extension has open_crypto "1". Every outcome reaches the
 * caller only through the ApiCallback, either as onSuccess with the built object or as onException
 * with a code and reason.
 */
package taurus

import android.text.TextUtils
import android.util.Base64

import com.alibaba.android.ark.AIMMsgStructElementType
import com.alibaba.android.dingtalk.extension.api.ApiCallback
import com.alibaba.android.dingtalk.extension.api.ApiRequest
import com.alibaba.android.dingtalk.extension.api.ApiResponse
import com.alibaba.android.encrypt.OpenEncryptModule
import com.alibaba.android.encrypt.sdk.EncryptParams
import com.alibaba.android.encrypt.sdk.EncryptSdkException
import com.alibaba.dinggov.foundation.network.NetworkRequest
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.dingtalk.im.openapi.model.AudioMessageInfoObject
import com.alibaba.dingtalk.im.openapi.model.FileMessageInfoObject
import com.alibaba.dingtalk.im.openapi.model.ImageMessageInfoObject
import com.alibaba.dingtalk.im.openapi.model.MessageInfoObject
import com.alibaba.dingtalk.im.openapi.model.TextMessageInfoObject
import com.alibaba.dingtalk.im.openapi.model.VideoMessageInfoObject
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.cdocuments.api.model.SpaceFileDo
import com.alibaba.taurus.im.open.model.MessageInfo

class GetMessageByMidHandler : ApiHandler3 {
    private val LOG_TAG = "GetMessageInfoHandler"
    // Message content types (and custom types of content type 101) that can be returned
    private val supportedContentTypes = arrayOf(1, 3, 2, 4, 6003, 6)

    override fun getApiName(): String {
        return MessageApiNames.GET_MESSAGE_BY_MID_API
    }

    override fun handleRequest(bundleId: String, request: ApiRequest, callback: ApiCallback<ApiResponse>?) {
        val params = request.params
        val mid = params["mid"]
        // An absent or empty mid stops here with code "2", and no network request is made.
        if (TextUtils.isEmpty(mid)) {
            callback?.onException("2", "mid is empty!")
            return
        }
        fetchMessage(bundleId, mid, callback)
    }

    /**
     * The app id goes out as the bundleId header and the mid as the messageId parameter; if the
     * service locator returns no NetworkClient, nothing is sent and the callback is never called.
     */
    private fun fetchMessage(appId: String, messageId: String?, callback: ApiCallback<ApiResponse>?) {
        val builder = NetworkRequest.Builder()
        builder.setPath("/im/message/get").putHeader("bundleId", appId).putParam("messageId", messageId)
        val client = ServiceLocator2.getService(NetworkClient::class.java)
        client?.sendAsyncCallback(builder.build(), MessageInfo::class.java, object : ResponseCallback4<MessageInfo>() {
            override fun onSuccess(messageInfo: MessageInfo?) {
                // A null result, or one without content, fails with code "3" before any type
                // check.
                if (messageInfo?.content == null) {
                    callback?.onException("3", "result is invalid")
                    return
                }

                // For content type 101 only the custom type is checked, so a custom type such as 1
                // passes here; buildFileMessage then returns null for it and the reply becomes
                // "server data is invalid".
                if (!isSupportedMessage(messageInfo)) {
                    callback?.onException("3", "unsupported message type")
                    return
                }
                // Despite its name, contentType holds the built MessageInfoObject; null means
                // convertMessage produced nothing for this message.
                val contentType = convertMessage(messageInfo)
                if (contentType != null) {
                    // Only text objects (contentType 1, which includes struct messages rebuilt as
                    // text) from messages flagged open_crypto "1" are decrypted; every other
                    // object is returned as built.
                    if(messageInfo.extension != null
                            && "1" == messageInfo.extension.open_crypto) {
                        if(contentType.contentType == 1) {
                            ActivityUtils.trace("openapi-decryptText")
                            val decryptOpen = decryptTextContent(contentType)
                            // The reply for a decrypted message is handed to the worker pool instead
                            // of being sent directly, unlike the other success paths.
                            ThreadPool.getInstance().getExecutor().execute { notifySuccess(callback, decryptOpen) }
                        }else {
                            callback?.onSuccess(ApiResponse(contentType))
                        }
                    }else {
                        callback?.onSuccess(ApiResponse(contentType))
                    }
                } else {
                    callback?.onException("3", "server data is invalid")
                }
            }

            // Server errors are logged and passed on with the server's own code and message.
            override fun onError(rpcError: ErrorInfo) {
                TaurusLog2.logError(LOG_TAG, "getMessageInfo onError = " + rpcError.errorCode + "," + rpcError.errorMsg)
                callback?.onException(rpcError.errorCode, rpcError.errorMsg)
            }

            private fun notifySuccess(callback: ApiCallback<ApiResponse>?, decryptOpen: MessageInfoObject) {
                callback?.onSuccess(ApiResponse(decryptOpen))
            }
        })
    }

    /**
     * Decrypts the text of a text object in place and returns the same object. The object comes
     * back untouched when NetworkEnv2 disables decryption, when it is not text or when the
     * decrypted result is empty. It also comes back untouched when decryption throws, in which
     * case only the message id is logged.
     */
    private fun decryptTextContent(obj: MessageInfoObject):MessageInfoObject {
        if(!NetworkEnv2.isEnabled("enable_open_api_decrypt", true)) {
            return obj
        }
        if(obj.contentType == 1) {
            try{
                val textContent = (obj as TextMessageInfoObject).textContent.text
                // The conversation id of the message is part of the decryption parameters.
                val params = EncryptParams(0, (obj as TextMessageInfoObject).conversationId)
                val encryptTxt = OpenEncryptModule.getInstance().getEncryptSdk().decrypt(params, textContent)
                if (!TextUtils.isEmpty(encryptTxt)) {
                    obj.textContent.text = encryptTxt
                }
            } catch (e: EncryptSdkException) {
                TaurusLog2.logError(LOG_TAG, "decryptText(Other Exception) mid:" + obj.messageId)
            }catch (e:Exception) {
                TaurusLog2.logError(LOG_TAG, "decryptText(Exception) mid:" + obj.messageId)
            }
        }
        return obj
    }

    private fun convertMessage(messageInfo: MessageInfo): MessageInfoObject? {
        TaurusLog2.logInfo(LOG_TAG, "contentType = " + messageInfo.content?.contentType)
        // Each builder copies the message id, the cid and the sender uid without its domain; an
        // unlisted content type yields null, which the caller reports as invalid server data.
        return when (messageInfo.content?.contentType) {
            1 -> buildTextMessage(messageInfo)
            3 -> buildAudioMessage(messageInfo)
            2 -> buildImageMessage(messageInfo)
            4 -> buildVideoMessage(messageInfo)
            101 -> buildFileMessage(messageInfo)
            6 -> buildStructTextMessage(messageInfo)
            else -> null
        }
    }

    private fun buildTextMessage(messageInfo: MessageInfo): TextMessageInfoObject {
        val textMessageObject = TextMessageInfoObject()
        textMessageObject.messageId = messageInfo.messageId
        textMessageObject.conversationId = messageInfo.cid
        textMessageObject.contentType = 1
        textMessageObject.senderUid = stripDomain(messageInfo.sender?.uid)
        textMessageObject.textContent = TextMessageInfoObject.TextContent()
        textMessageObject.textContent.text = messageInfo.content?.text?.content
        return textMessageObject
    }

    private fun buildAudioMessage(messageInfo: MessageInfo): AudioMessageInfoObject {
        val audioMessageObject = AudioMessageInfoObject()
        audioMessageObject.messageId = messageInfo.messageId
        audioMessageObject.conversationId = messageInfo.cid
        audioMessageObject.contentType = 3
        audioMessageObject.senderUid = stripDomain(messageInfo.sender?.uid)
        audioMessageObject.audioContent = AudioMessageInfoObject.AudioContent()
        // MediaIdUtil turns the media id into a URL; the image and video builders below do the
        // same with their own media ids.
        audioMessageObject.audioContent.url = MediaIdUtil.toUrl(messageInfo.content?.audio?.mediaId)
        return audioMessageObject
    }

    private fun buildImageMessage(messageInfo: MessageInfo): ImageMessageInfoObject {
        val jsPhotoMessageObject = ImageMessageInfoObject()
        jsPhotoMessageObject.messageId = messageInfo.messageId
        jsPhotoMessageObject.conversationId = messageInfo.cid
        jsPhotoMessageObject.contentType = 2
        jsPhotoMessageObject.senderUid = stripDomain(messageInfo.sender?.uid)
        jsPhotoMessageObject.imageContent = ImageMessageInfoObject.ImageContent()
        jsPhotoMessageObject.imageContent.url = MediaIdUtil.toUrl(messageInfo.content?.photo?.mediaId)
        return jsPhotoMessageObject
    }

    private fun buildVideoMessage(messageInfo: MessageInfo): VideoMessageInfoObject {
        val videoMessageObject = VideoMessageInfoObject()
        videoMessageObject.messageId = messageInfo.messageId
        videoMessageObject.conversationId = messageInfo.cid
        videoMessageObject.contentType = 4
        videoMessageObject.senderUid = stripDomain(messageInfo.sender?.uid)
        videoMessageObject.videoContent = VideoMessageInfoObject.VideoContent()
        videoMessageObject.videoContent.url = MediaIdUtil.toUrl(messageInfo.content?.video?.videoMediaId)
        return videoMessageObject
    }

    /**
     * Builds an object only for custom type 6003 and returns null for any other custom type or for
     * a missing custom part.
     */
    private fun buildFileMessage(messageInfo: MessageInfo): FileMessageInfoObject? {
        val custom = messageInfo.content?.custom
        // 6003: custom message carrying a space file
        if (custom != null && custom.type == 6003) {
            val fileMessageObject = FileMessageInfoObject()
            fileMessageObject.messageId = messageInfo.messageId
            fileMessageObject.conversationId = messageInfo.cid
            // File objects are reported as content type 5, while the incoming content type is 101.
            fileMessageObject.contentType = 5
            fileMessageObject.senderUid = stripDomain(messageInfo.sender?.uid)
            fileMessageObject.fileContent = FileMessageInfoObject.FileContent()
            // Any failure while decoding is logged and the object is still returned, keeping
            // whatever fields were set before the failure.
            try {
                val data = messageInfo.content?.custom?.data
                // The custom data is Base64 text, without line wrapping, of UTF-8 JSON; its first
                // attachment holds, under "extension", a second JSON string describing the space
                // file.
                val decodeData = String(Base64.decode(data, Base64.NO_WRAP), Charsets.UTF_8)
                val json = JSON.parseObject(decodeData)
                val attachments = json.getJSONArray("attachments")
                val spaceFileInfoStr = attachments.getJSONObject(0).getString("extension")
                val spaceFileDo = JSON.parseObject(spaceFileInfoStr, SpaceFileDo::class.java)
                fileMessageObject.fileContent.spaceId = spaceFileDo.spaceId
                fileMessageObject.fileContent.dentryId = spaceFileDo.dentryId
                fileMessageObject.fileContent.name = spaceFileDo.fileName
                fileMessageObject.fileContent.ext = FileTypeHelper.getExtension(spaceFileDo.fileName)
                // Size stays unset when fileSize is empty; a non-numeric value throws into the
                // catch below.
                if (!TextUtils.isEmpty(spaceFileDo.fileSize)) {
                    fileMessageObject.fileContent.size = spaceFileDo.fileSize!!.toLong()
                }
            } catch (e: Exception) {
                TaurusLog2.logErrorWithThrowable(LOG_TAG, "", e)
            }
            return fileMessageObject
        }
        return null
    }

    private fun buildStructTextMessage(messageInfo: MessageInfo): TextMessageInfoObject? {
        if (messageInfo.content?.structContent != null) {
            val textMessageObject = TextMessageInfoObject()
            textMessageObject.messageId = messageInfo.messageId
            textMessageObject.conversationId = messageInfo.cid
            // Reported as plain text (1), so a flagged struct message also goes through
            // decryption.
            textMessageObject.contentType = 1
            textMessageObject.senderUid = stripDomain(messageInfo.sender?.uid)
            val structContent = messageInfo.content.structContent
            val textContent = StringBuffer()
            val atUsers = ArrayList<TextMessageInfoObject.User>()
            for (element in structContent.elements) {
                if (element.elementType == AIMMsgStructElementType.ELEMENT_TYPE_TEXT.value) {
                    textContent.append(element.text?.content)
                } else if (element.elementType == AIMMsgStructElementType.ELEMENT_TYPE_UID.value) {
                    textContent.append(element.uidElementModel?.prefix)
                    textContent.append(stripDomain(element.uidElementModel?.uid))

                    if (element.uidElementModel?.prefix == "@") {
                        val atUser = TextMessageInfoObject.User()
                        atUser.uid = stripDomain(element.uidElementModel?.uid)
                        atUser.name = element.uidElementModel?.defaultNick
                        atUsers.add(atUser)
                    }
                }
            }
            textMessageObject.textContent = TextMessageInfoObject.TextContent()
            textMessageObject.textContent.text = textContent.toString()
            textMessageObject.textContent.atUsers = atUsers
            return textMessageObject
        }
        return null
    }

    private fun stripDomain(uid: String?): String? {
        return if( uid != null && uid.contains("@")) {
            uid.split("@")[0]
        } else {
            uid
        }
    }

    private fun isSupportedMessage(messageInfo: MessageInfo): Boolean {
        if (messageInfo.content?.contentType == 101) {
            val fileContentType = messageInfo.content?.custom?.type
            return supportedContentTypes.contains(fileContentType)
        } else {
            return supportedContentTypes.contains(messageInfo.content?.contentType)
        }
    }
}
