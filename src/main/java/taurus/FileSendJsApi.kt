/*
 * Handles the "sendFileMessage" request by sending a list of space files as file messages into one
 * conversation. sendSpaceFileMsg first acknowledges the caller with an empty success and then asks
 * the conversation service for the conversation. FileSendCallback receives the conversation and,
 * for each file, builds a file message, applies either the file's encryption metadata or a
 * no-encryption one, attaches the space ids and sends it. Failures that happen after the early
 * success are logged and reported to the same callback.
 */
package taurus

import com.alibaba.taurus.dingsecret.api.model.EncryptMeta
import com.alibaba.taurus.dingtalkadapter.encrypt.MessageEncryptHelperV2
import com.alibaba.taurus.disk.interfaze.model.DiskFile
import com.alibaba.taurus.im.base.model.share.FileModel
import com.alibaba.wukong.Callback
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.ConversationService
import com.alibaba.wukong.im.IMEngine
import com.alibaba.wukong.im.SendNameAppender

class FileSendJsApi : JsApiHandler {

	/**
	 * Returns true for "sendFileMessage" even when sending later fails; any other name returns
	 * false.
	 */
	override fun process(apiName: String?, context: ApiRequest2?, callBack: JsApiCallback2?): Boolean {
		return when (apiName) {
			sendFileApiName -> {
				sendSpaceFileMsg(context, callBack)
				true
			}
			else -> false
		}
	}

	override fun getApiNameList(): List<String> {
		return mutableListOf(sendFileApiName)
	}

	private fun sendSpaceFileMsg(context: ApiRequest2?, callBack: JsApiCallback2?) {
		if (context == null) {
			TaurusLog.logError(logTag, "sendSpaceFileMsg failed, context is null")
			callBack?.onFail("3")
			return
		}
		// Success is sent before the conversation lookup, so it only means the request was
		// accepted; a later "9", service code or "3" failure can still arrive on the same
		// callback.
		callBack?.success("")
		val conId = context.getParams().getString("cId")
		val fileList = context.getParams().getJSONArray("files")
		// fastjson's toJavaList converts the "files" JSON array into DiskFile objects.
		val files = fileList.toJavaList(DiskFile::class.java)
		val conSerivce = IMEngine.getIMService(ConversationService::class.java)
		conSerivce.getConversation(FileSendCallback(callBack, files, this), conId)
	}

	companion object {

		private const val logTag = "JsApiMsgSendServiceImpl"

		private const val sendFileApiName = "sendFileMessage"

		@JvmStatic
		val conversationCache: HashMap<String, Conversation> = HashMap()
	}

	/**
	 * The FileModel path carries the file id, not a local path. The file's own encryptMeta is
	 * applied, and sendTo gets a null name appender and a null callback, so the send result is not
	 * observed here.
	 */
	private fun buildAndSendEncrypted(con: Conversation, file: DiskFile) {
		val encryptMeta = file.encryptMeta
		val fileModel = FileModel().apply {
			fileName = file.name
			path = file.id
			size = file.size
		}
		MessageBuilderUtil.buildMessage(fileModel)
				.also {
					MessageEncryptHelperV2.applyEncryptMeta(it, encryptMeta)
					FileUtil.attachSpaceFile(it, file.id, file.spaceId, file.mediaId)
				}
				.sendTo(con, null as SendNameAppender?, null)
	}

	/**
	 * Same as buildAndSendEncrypted, except that EncryptMeta.buildNoEncryptMeta() marks the
	 * message as unencrypted.
	 */
	private fun buildAndSendPlain(con: Conversation, file: DiskFile) {
		val fileModel = FileModel().apply {
			fileName = file.name
			path = file.id
			size = file.size
		}
		MessageBuilderUtil.buildMessage(fileModel)
				.also {
					MessageEncryptHelperV2.applyEncryptMeta(it, EncryptMeta.buildNoEncryptMeta())
					FileUtil.attachSpaceFile(it, file.id, file.spaceId, file.mediaId)
				}
				.sendTo(con, null as SendNameAppender?, null)
	}

	/**
	 * A null conversation in onSuccess is reported as "9"; otherwise the files are sent in list
	 * order, each one choosing its builder by the encrypted flag. onException passes on the
	 * service code, using "3" when that code is null.
	 */
	class FileSendCallback(private var callBack: JsApiCallback2?, private val files: List<DiskFile>, private val api: FileSendJsApi) : Callback<Conversation> {
		override fun onProgress(conversation: Conversation?, i: Int) {
			reportProgress(conversation, i)
		}

		override fun onSuccess(con: Conversation?) {
			if (con == null) {
				TaurusLog.logError(logTag, "sendSpaceFileMsg failed, conversation is null")
				callBack?.onFail("9")
				return
			}
			files.forEach {
				if (it.encrypted) {
					api.buildAndSendEncrypted(con, it)
				} else {
					api.buildAndSendPlain(con, it)
				}
			}
		}

		override fun onException(code: String?, reason: String?) {
			TaurusLog.logError(logTag, "sendSpaceFileMsg failed, code: $code, reason: $reason")
			callBack?.onFail(code ?: "3", reason)
		}

		fun reportProgress(conversation: Conversation?, i: Int) {
		}

	}
}
