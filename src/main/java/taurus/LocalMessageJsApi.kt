package taurus

import android.text.TextUtils
import com.alibaba.android.encrypt.OpenEncryptModule
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.im.open.jsapi.TodoMessageModel
import com.alibaba.taurus.user.interfaze.model.User
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class LocalMessageJsApi : JsApiHandler {

	override fun process(apiName: String, context: ApiRequest2, callBack: JsApiCallback2): Boolean {
		// Both handled names return true even when their parameters are rejected, because that
		// failure goes through the callback; false tells the caller the name is not handled here.
		return when (apiName) {
			"getIM2TaskMessage" -> fetchTodoMessage(context, callBack)
			"getIMMessage" -> fetchLocalMessage(context, callBack)
			else -> false
		}
	}

	private fun fetchTodoMessage(context: ApiRequest2, callBack: JsApiCallback2): Boolean {
		val cId = context.getParams().getString("cId")
		val mId = context.getParams().getString("mId")
		val tm = TodoMessageModel()
		// Only a non-null mId is required here, while fetchLocalMessage also rejects a blank one;
		// a non-numeric mId makes toLong throw inside loadMessage, and that becomes an onError.
		if (cId != null && !cId.isBlank() && mId != null) {
			// Reading and decrypting run on the shared pool executor, while MessageObserver's
			// methods run on the main thread.
			Observable.create<Message> { observer -> loadMessage(cId, mId, observer) }
					.subscribeOn(Schedulers.from(ThreadPool.getInstance().getExecutor()))
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(MessageObserver(tm, this, callBack))
		} else {
			callBack.onFail("2")
		}
		return true
	}

	private fun fetchLocalMessage(context: ApiRequest2, callBack: JsApiCallback2): Boolean {
		// The companion keys hold the same "cId" and "mId" strings that fetchTodoMessage reads as
		// literals.
		val conId = context.getParams().getString(conversationIdKey)
		val mId = context.getParams().getString(messageIdKey)
		if (conId != null && !conId.isBlank() && mId != null && !mId.isBlank()) {
			ActivityUtils.taskRunner("getIMLocalMessage2")
					.start(Runnable {
						loadLocalMessage(conId, mId, callBack, this)
					})
			return true
		}
		callBack.onFail("2")
		return true
	}


	override fun getApiNameList(): List<String> {
		return listOf("getIM2TaskMessage", "getIMMessage")
	}


	/**
	 * Picks a display string by content type code, and an unmatched type or unexpected content
	 * class gives an empty string. Types 1 (text) and 1205 (reply) go through
	 * StringUtils2.replaceAtOpenIds with the message's @-open-ids and fall back to the raw text if
	 * that throws. Types 6002 and 6003 serialize the extension map to JSON. For type 102 (link),
	 * the title is used only when both title and text are non-empty; otherwise the URL is used if
	 * it is non-null.
	 */
	private fun messageToText(message: Message): String {
		var text = ""
		val content = message.messageContent()
		when (content.type()) {
			1 -> {
				if (content is MessageContent.TextContent) {
					try {
						text = StringUtils2.replaceAtOpenIds(content.text(), message.atOpenIds()).toString()
					} catch (e: java.lang.Exception) {
						text = content.text()
						TaurusLog.logDebug(logTag, e.message)
					}
				}
			}
			1205 -> {
				val replyContent = message.messageContent() as MessageContent.ReplyMessageContent
				// A missing "replyContent" extension entry returns the still-empty text at once.
				val quotedText = replyContent.extension()["replyContent"] as String? ?: return text
				try {
					text = StringUtils2.replaceAtOpenIds(quotedText, message.atOpenIds()).toString()
				} catch (e: Exception) {
					text = quotedText
					TaurusLog.logDebug(logTag, e.message)
				}
			}
			6002, 6003 -> text = JSON.toJSONString((content as MessageContent.CustomMessageContent).extension())
			102 -> {
				if (content is MessageContent.LinkedContent) {
					// Example: title "Report" with an empty text falls through to the url, because
					// both values must be non-empty.
					if (!TextUtils.isEmpty((content as MessageContent.LinkedContent).title()) && !TextUtils.isEmpty((content as MessageContent.LinkedContent).text())) {
						text = (content as MessageContent.LinkedContent).title()
					} else {
						val url = (content as MessageContent.LinkedContent).url()
						if (url != null) {
							text = url
						}
					}
				}
			}
		}
		return text
	}


	/**
	 * Receives the one loaded message and stores its text in the model before dispatchTodo, so the
	 * text is already set when a later success reply carries the model; onError replies "-1" with
	 * the exception message.
	 */
	class MessageObserver(private val model: TodoMessageModel, private val api: LocalMessageJsApi, private val callBack: JsApiCallback2) : DingObserver<Message> {

		override fun onError(e: Throwable) {
			TaurusLog.logDebug(logTag, e.message)
			callBack.onFail("-1", e.message)
		}

		override fun onNext(t: Message) {
			model.message = api.messageToText(t)
			api.dispatchTodo(t, model, callBack)
		}

		override fun onSubscribe(d: Disposable) {
		}

		override fun onComplete() {
		}
	}

	private fun dispatchTodo(message: Message, model: TodoMessageModel, callBack: JsApiCallback2) {
		if (message.conversation().type() == 2) {
			if (message.atOpenIds().isNullOrEmpty()) {
				sendWithCurrentUser(model, callBack)
			} else {
				if (message.atOpenIds().isNotEmpty()) {
					if (message.isAtAll()) {
						// Example: @all in a group of 301 uses only the current user, while a
						// group of exactly 300 loads its member list.
						if (message.conversation().totalMembers() > 300) {
							sendWithCurrentUser(model, callBack);
						} else {
							val conversationId = message.conversation().conversationId()

							UserListLoader.loadMemberIds(conversationId)
							.subscribe(Consumer<List<String>> { openIds ->
								if (CollectionUtils.isEmpty(openIds)) {
									sendWithCurrentUser(model, callBack)
								} else {
									model.userIds.addAll(openIds)
									val userId = openIds[0]
									sendWithUsers(userId, model, callBack)
								}
							}, Consumer<Throwable> {
								sendWithCurrentUser(model, callBack)
							})
						}
					}
					else {
						val openIds = message.atOpenIds()
						// Which key comes first depends on the iteration order of the map returned
						// by atOpenIds.
						val userId = openIds.entries.iterator().next().key
						// More than 300 mentions go through sendWithCurrentUser instead of adding
						// each key to the model.
						if (message.atOpenIds().size > 300) {
							sendWithCurrentUser(model, callBack)
						} else {
							message.atOpenIds().forEach { (key, _) -> model.userIds.add(key.toString()) }
							sendWithUsers(userId.toString(), model, callBack)
						}
					}
				} else {
					sendWithCurrentUser(model, callBack)
				}
			}
		} else if (message.conversation().type() == 1) {
			sendWithCurrentUser(model, callBack)
		}
	}

	/**
	 * The logged-in id is added to the model and also passed as the lead name, so it appears twice
	 * in the list sent to loadUsers.
	 */
	private fun sendWithCurrentUser(model: TodoMessageModel, callBack: JsApiCallback2) {
		model.userIds.add(LoginManager.getInstance().userId)
		sendWithUsers(LoginManager.getInstance().userId, model, callBack)
	}

	/**
	 * The lead id is placed at the front of the list handed to loadUsers, followed by everything
	 * already in model.userIds, and duplicates are not removed.
	 */
	private fun sendWithUsers(name: String, model: TodoMessageModel, callBack: JsApiCallback2) {
		val userList = ArrayList<String>()
		userList.add(name)
		userList.addAll(model.userIds)
		UserListLoader.loadUsers(userList)
				.subscribe(UserFilterObserver(model, callBack))
	}


	/**
	 * Copies the loaded users into a new list so that robots can be removed through its iterator
	 * without changing the emitted list. Each removed robot's accountId is also taken out of
	 * model.userIds, so the reply lists no robot ids. onError logs the failure and replies "2".
	 */
	class UserFilterObserver(private val model: TodoMessageModel, private val callBack: JsApiCallback2) : DingObserver<List<User>> {

		override fun onError(e: Throwable) {
			TaurusLog.logDebug(logTag, e.message)
			callBack.onFail("2")
		}

		override fun onNext(t: List<User>) {
			val userList = ArrayList<User>()
			userList.addAll(t)
			// robot accounts are dropped before the first remaining user's name is reported
			val iterator = userList.iterator()
			while (iterator.hasNext()) {
				val user = iterator.next()
				if (TextUtils.equals(user.accountNamespace, robotNamespace)) {
					model.userIds.remove(user.accountId)
					iterator.remove()
				}
			}
			if (userList.isNotEmpty()) {
				model.realName = userList[0].name
			}
			callBack.success(model)
		}

		override fun onSubscribe(d: Disposable) {
		}

		override fun onComplete() {
		}
	}

	/**
	 * imMessageApi and im2TaskMessageApi hold the same request names that process and
	 * getApiNameList spell as literals.
	 */
	companion object {

		const val imMessageApi = "getIMMessage"
		const val conversationIdKey = "cId"
		const val messageIdKey = "mId"
		const val im2TaskMessageApi = "getIM2TaskMessage"
		const val logTag = "JsApiGetLocalMessageServiceImpl"
		const val robotNamespace = "robot"

		/**
		 * Runs inside Observable.create on the pool thread. It parses the message id as a Long,
		 * decrypts the text when the encrypt module reports it is not yet decrypted, and then
		 * emits the message or an error; the finally block calls onComplete on every path.
		 */
		private fun loadMessage(conversationId: String, messageId: String, emitter: ObservableEmitter<Message>) {
			try {
				val message = FileUtil.getLocalMessage(conversationId, messageId.toLong())
				if (!OpenEncryptModule.getInstance().isTextMsgDecrypt(message)) {
					MessageUtils.decryptMessage(message)
				}
				if (message != null) {
					emitter.onNext(message)
				} else {
					emitter.onError(Exception("message is null"))
				}
			} catch (e: Exception) {
				emitter.onError(e)
			} finally {
				emitter.onComplete()
			}
		}

		/**
		 * Runs on the task-runner thread and replies with the messageToText result. A null message
		 * is reported as "2", and a parse or read exception is logged and reported as "2".
		 */
		private fun loadLocalMessage(conId: String, mId: String, callBack: JsApiCallback2, self: LocalMessageJsApi) {
			try {
				val message = FileUtil.getLocalMessage(conId, mId.toLong())
				if (message != null) {
					callBack.success(self.messageToText(message))
				} else {
					callBack.onFail("2")
				}
			} catch (e: Exception) {
				TaurusLog.logError(logTag, "getIMLocalMessage2: " + e.message)
				callBack.onFail("2")
			}
		}
	}
}
