/*
 * Reports whether a message or a conversation belongs to one fixed conversation by comparing its normalized
 * conversation id with a constant; a null message or conversation yields false.
 */
package taurus;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

public class SpecialConversionChecker {

  private static final long SPECIAL_CONVERSATION_ID = 484737002;

  public static boolean isSpecialConversation(Message message) {
    return message != null
      && message.conversation() != null
      && SPECIAL_CONVERSATION_ID == ConversationUtils.normalizeId(
      message.conversation().conversationId());
  }

  public static boolean isSpecialConversation(Conversation conversation) {
    return conversation != null
      && SPECIAL_CONVERSATION_ID == ConversationUtils.normalizeId(conversation.conversationId());
  }
}
