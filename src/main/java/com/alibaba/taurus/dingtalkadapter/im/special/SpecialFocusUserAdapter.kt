/*
 * Shows a list of chat messages in a RecyclerView, one row per message, each with the sender's
 * name and avatar, a time label, a one-line content summary, and a click that opens the message's
 * conversation. updateData swaps in the shared message list and redraws every row. The bind
 * helpers all read that list by adapter position. Sender profiles are looked up locally first,
 * with an async callback as the fallback. Content summaries are picked by content type, and custom
 * content goes through at-tips or extension fields.
 */
package com.alibaba.taurus.dingtalkadapter.im.special

import android.content.Context
import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.dingtalk.userbase.ContactInterface
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView
import com.alibaba.android.dingtalkbase.widgets.views.AutoTranslateTextView
import com.alibaba.android.dingtalkim.ut.ChatActivityStatObject
import com.alibaba.doraemon.Doraemon
import com.alibaba.doraemon.navigator.Navigator
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent
import java.io.Serializable
import taurus.AppContext
import taurus.AppContextHolder
import taurus.AtTipHelper
import taurus.DataCallback
import taurus.DateFormatHelper
import taurus.DingUtils2 as DingAliasUtil
import taurus.ImDisplayNameUtils.DisplayNameHelper
import taurus.ReplyTextFormatter
import taurus.ResourceIds
import taurus.TaurusLog

class SpecialFocusUserAdapter(private val context: Context, private var conversationId: String) : RecyclerView.Adapter<SpecialFocusUserAdapter.AddModularHolder>() {

	/**
	 * Delegates to bindHolder, so all row binding lives in one method.
	 */
	override fun onBindViewHolder(viewHolder: AddModularHolder, position: Int) {
		bindHolder(viewHolder, position)
	}

	/**
	 * The second parameter is really the view type; every row uses the same layout, so it is
	 * ignored.
	 */
	override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): AddModularHolder {
		return createHolder(viewGroup, position)
	}

	/**
	 * Read by getItemCount and every bind helper; it is null until updateData first runs, which
	 * gives zero rows.
	 */
	private var messages: List<Message>? = null

	/**
	 * The new list is stored by reference and every row is rebound, with no diffing against the
	 * old list.
	 */
	fun updateData(messageList: List<Message>) {
		messages = messageList
		notifyDataSetChanged()
	}

	fun createHolder(parent: ViewGroup, viewType: Int): AddModularHolder {
		val itemView = LayoutInflater.from(parent.context)
			.inflate(ResourceIds.layout.im_adapter_special_focus, parent, false)
		return AddModularHolder(itemView)
	}

	override fun getItemCount(): Int {
		return if (messages == null) 0 else messages!!.size
	}

	/**
	 * Sender and time are bound outside the try, so only content errors are caught and logged,
	 * such as a failed cast in bindContent; the click listener captures the position as it was at
	 * bind time.
	 */
	fun bindHolder(holder: AddModularHolder, position: Int) {
		bindSender(position, holder.icon, holder.title)
		bindTime(position, holder.timeText)
		try {
			bindContent(position, holder.contentText)
		} catch (e: Exception) {
			TaurusLog.logError(TAG, e.message ?: "")
		}

		holder.itemLayout.setOnClickListener { openChat(position) }
	}

	/**
	 * A fresh builder is used per call and each branch appends exactly one summary, so the row
	 * shows one piece of text; a missing message or content returns without touching the view.
	 */
	private fun bindContent(position: Int, text: AutoTranslateTextView) {
		val message = messages?.get(position) ?: return
		var messageContent = message.messageContent() ?: return
		val builder = SpannableStringBuilder()
		when (messageContent.type()) {
			1 -> {
				// Assumes type 1 content is TextContent; a different class throws
				// ClassCastException, which bindHolder logs.
				val textMessage = messageContent as MessageContent.TextContent
				val txtContent =
					ReplyTextFormatter.getInstance().formatContent(textMessage, text.textSize, text.emojiconSize, message.atOpenIds(), message.atCustomRoleIds())
				appendAndShow(text, builder, txtContent)
			}
			2 -> appendAndShow(text, builder, AppContextHolder.getInstance().application.resources.getString(ResourceIds.string.lst_msg_tip_pic))
			3 -> appendAndShow(text, builder, AppContextHolder.getInstance().application.resources.getString(ResourceIds.string.lst_msg_tip_voice))
			// Types 103 and 202 both show the common video tip.
			103, 202 -> appendAndShow(text, builder, AppContextHolder.getInstance().application.resources.getString(ResourceIds.string.dt_im_lst_msg_tip_common_video))
			102 -> {
				val linkContent = messageContent as MessageContent.LinkedContent
				// The share tip, one space, then the link title.
				val linkedContent = AppContextHolder.getInstance().application.resources.getString(ResourceIds.string.lst_msg_tip_share) + " " + linkContent.title()
				appendAndShow(text, builder, linkedContent)
			}
			104 -> appendAndShow(text, builder, AppContextHolder.getInstance().application.resources.getString(ResourceIds.string.lst_msg_tip_gis))
			else -> {
				//聊天历史只取第一中结果
				if (messageContent is MessageContent.MultiMessageContent) {
					// Only the first part of a multi-part message is summarized; an empty part
					// list throws, and bindHolder catches it.
					messageContent = messageContent.contents()[0]
				}
				if (messageContent is MessageContent.CustomMessageContent) {
					val tipHelper = AtTipHelper.getInstance()
					// The at-tip is looked up for the whole message, not for the unwrapped part.
					val tipInfo = tipHelper.getTip(messages?.get(position))
					val userNamePre = if (tipInfo != null) tipInfo.tipText else null
					// 如果存在@提示，则用该结果作为tip，否则根据extension计算tip
					if (!TextUtils.isEmpty(userNamePre)) {
						val fileUpTipType = messageContent.customType()
						// Only custom type 6007 gets the bracketed alias prefix; any other type
						// gets no prefix before the at-tip text.
						val cloudUpTypeIcon =
							if (fileUpTipType == 6007) "[" + DingAliasUtil.getDingAlias() + "]" else ""

						appendAndShow(text, builder, cloudUpTypeIcon + userNamePre!!)
						return
					}

					// This type comes from the unwrapped content, so a multi-part message is
					// summarized by its first part.
					val typeMy = messageContent.type()
					val ext = messageContent.extension()
					var contentTip: String? = buildTipText(typeMy, ext)
					// buildTipText returns null only for type 1205 without a "replyContent" entry;
					// the error tip is shown then.
					if (contentTip == null) {
						contentTip = AppContextHolder.getInstance().application.resources.getString(ResourceIds.string.dt_lst_msg_tip_error)
					}
					appendAndShow(text, builder, contentTip)
				} else {
					appendAndShow(text, builder, AppContextHolder.getInstance().application.resources.getString(ResourceIds.string.dt_lst_msg_tip_error))
				}
			}
		}
	}

	/**
	 * Maps a custom content type to summary text built from resources and extension keys; unlisted
	 * types get the error tip.
	 */
	private fun buildTipText(myType: Int, ext: Map<String, String>): String? {
		var contentTip: String? = null
		when (myType) {
			600 -> {
				val transferUserName = ext["name"]
				contentTip = AppContextHolder.getInstance().application.resources.getString(ResourceIds.string.dt_im_trans_to_multiple_namecard_tip, transferUserName)
			}
			1205 -> contentTip = ext["replyContent"]
			6000 -> contentTip = AppContextHolder.getInstance().application.resources.getString(ResourceIds.string.lst_msg_tip_file) + ext["fileName"]
			6001 -> contentTip = AppContextHolder.getInstance().application.resources.getString(ResourceIds.string.lst_msg_tip_group_announce)
			// Type 6002 reads the file name from "f_name", while 6000 and 6003 read "fileName".
			6002 -> contentTip = AppContextHolder.getInstance().application.resources.getString(ResourceIds.string.lst_msg_tip_file) + ext["f_name"]
			6003 -> contentTip = AppContextHolder.getInstance().application.resources.getString(ResourceIds.string.lst_msg_tip_file) + ext["fileName"]
			// This resource is read through AppContext, not through the application resources used
			// by the other branches.
			6004 -> contentTip =
				AppContext.getContext().getString(ResourceIds.string.im_special_focus_space_file_update_title) + ext["fileName"]
			6005 -> contentTip = AppContextHolder.getInstance().application.resources.getString(ResourceIds.string.dt_attachment_type_chat_record)
			else -> contentTip = AppContextHolder.getInstance().application.resources.getString(ResourceIds.string.dt_lst_msg_tip_error)
		}

		return contentTip
	}

	/**
	 * Null appends nothing, and the builder itself is set as the view's text.
	 */
	private fun appendAndShow(text: TextView, builder: SpannableStringBuilder, append: CharSequence?) {
		builder.append(append ?: "")
		text.text = builder
	}

	private fun bindTime(position: Int, text: TextView) {
		val message = messages?.get(position) ?: return
		val createdAt = message.createdAt()
		// A non-positive timestamp makes the label INVISIBLE, so it keeps its layout space; its
		// text is still set.
		text.visibility = if (createdAt <= 0) View.INVISIBLE else View.VISIBLE
		text.text = DateFormatHelper.formatTime(createdAt, false, true)
	}

	private fun bindSender(position: Int, icon: AvatarImageView, title: TextView) {
		val message = messages?.get(position) ?: return
		val senderId = message.senderId()
		title.tag = message
		// A profile returned here is bound at once; null triggers the async lookup below.
		val userProfileObject = ContactInterface.getInterfaceImpl().getUserProfile(senderId)
		if (userProfileObject != null) {
			title.text =
				DisplayNameHelper.getDisplayNameForUser(senderId.toString(), message.conversation().conversationId(), userProfileObject.realName, userProfileObject.alias)
			icon.setAvatar(userProfileObject.realName, userProfileObject.avatarMediaId)
		} else {
			// The callback captures this row's title and icon views and the message, and binds
			// them when the profile arrives if the row still shows this message.
			title.text = ""
			icon.setAvatar(null, null)
			ContactInterface.getInterfaceImpl().getUserProfile(senderId, object : DataCallback<UserProfileObject> {
				override fun onDataReceived(o: UserProfileObject) {
					// The result is cast to UserProfileObject; a null profile leaves the views as
					// they were.
					bindProfile(o as UserProfileObject)
				}

				override fun onException(errorCode: String, errorMsg: String) {
					TaurusLog.logError(TAG, errorCode + errorMsg)
				}

				// Progress updates are ignored.
				override fun onProgress(obj: Any, progress: Int) {}

				private fun bindProfile(profileObject: UserProfileObject?) {
					if (profileObject != null && title.tag === message) {
						title.text = DisplayNameHelper.getDisplayNameForUser(senderId.toString(), message.conversation().conversationId(), profileObject.realName, profileObject.alias)
						icon.setAvatar(profileObject.realName, profileObject.avatarMediaId)
					}
				}
			})
		}
	}

	private fun openChat(position: Int) {
		// Nothing happens without an adapter conversation id or when the message id is 0.
		if (TextUtils.isEmpty(conversationId) || 0L == messages?.get(position)?.messageId()!!) {
			return
		}
		val statObject = ChatActivityStatObject()
		// The navigation start time is stored in the stat object, which is passed along as the
		// "chat_load_detail" extra.
		statObject.startNavToChatActivity = System.currentTimeMillis()
		(Doraemon.getArtifact("NAVIGATOR") as Navigator)
			.from(context)
			.to("https://qr.app.example/page/conversation") { intent ->
				val conversationId = messages?.get(position)?.conversation()?.conversationId()
				intent.putExtra("conversation_id", conversationId)
				intent.putExtra("im_navigator_from", "maipage_msg_list")
				intent.putExtra("chat_load_detail", statObject as Serializable)
				// With CLEAR_TOP, if the target activity is already on the back stack, the
				// activities above it are cleared.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
				val anchorId = messages?.get(position)?.messageId()!!
				// The tapped message's id is passed as "anchor_id".
				intent.putExtra("anchor_id", anchorId)
				intent
			}
	}

	/**
	 * Looks up the five row views once per holder; each id must exist in the item layout with the
	 * cast type, or construction throws.
	 */
	class AddModularHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		var itemLayout : RelativeLayout = itemView.findViewById<View>(ResourceIds.id.session_item) as RelativeLayout
		var icon : AvatarImageView = itemView.findViewById<View>(ResourceIds.id.session_icon) as AvatarImageView
		var title : TextView = itemView.findViewById<View>(ResourceIds.id.session_title) as TextView
		var contentText : AutoTranslateTextView = itemView.findViewById<View>(ResourceIds.id.session_content_tv) as AutoTranslateTextView
		var timeText :TextView = itemView.findViewById<View>(ResourceIds.id.session_gmt) as TextView
	}



	companion object {
		private const val TAG = "SpecialFocusUserAdapter"
	}


}
