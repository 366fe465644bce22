/*
 * Reports asynchronously whether a conversation, looked up by id, has a COMMON-type message among
 * one page of PAGE_SIZE messages. The lookup and the message listing are chained callbacks. A
 * missing or inactive conversation and every exception are reported as false through onSuccess,
 * never as an error.
 */
package taurus;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;

import java.util.Collection;
import java.util.List;

public class ConversationMessageChecker {
	/**
	 * Only one page of this size is checked. A COMMON message outside it is not found, and the
	 * answer is false.
	 */
	private static final int PAGE_SIZE = 10;

	public static void hasCommonMessages(String conversationId, final Callback<Boolean> callback) {
		IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {
			@Override
			public void onSuccess(Conversation conversation) {
				if (isConversationInactive(conversation)) {
					CallbackUtils.onSuccess(callback, false);
					return;
				}
				// No anchor message is passed, and only one page is requested.
				conversation.listPreviousMessages(null, true, PAGE_SIZE, new Callback<List<Message>>() {
					@Override
					public void onSuccess(List<Message> messages) {
						CallbackUtils.onSuccess(callback, containsCommonMessage(messages));
					}

					@Override
					public void onProgress(List<Message> data, int progress) {
					}

					@Override
					public void onException(String code, String reason) {
						CallbackUtils.onSuccess(callback, false);
					}
				});
			}

			@Override
			public void onProgress(Conversation data, int progress) {
			}

			@Override
			public void onException(String code, String reason) {
				CallbackUtils.onSuccess(callback, false);
			}
		}, conversationId);
	}

	/**
	 * A null or empty list yields false. Null entries are skipped, and the first COMMON message
	 * ends the scan with true.
	 */
	private static boolean containsCommonMessage(List<Message> messages) {
		if (CollectionUtils5.isEmpty((Collection<?>) messages)) {
			return false;
		}
		for (Message message : messages) {
			if (message != null && Message.MessageType.COMMON.equals(message.messageType())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A null conversation counts as inactive. So do the QUIT, KICKOUT and DISBAND states, which
	 * answer false without listing any messages.
	 */
	private static boolean isConversationInactive(Conversation conversation) {
		if (conversation == null) {
			return true;
		}
		Conversation.ConversationStatus status = conversation.status();
		return Conversation.ConversationStatus.QUIT == status ||
				Conversation.ConversationStatus.KICKOUT == status ||
				Conversation.ConversationStatus.DISBAND == status;
	}
}
