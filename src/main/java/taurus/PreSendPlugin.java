/*
 * Checks the text a user types in a chat before it is sent ("chat_text_message_preSend_plugin"):
 * the chat page hands over its conversation, lets the plug-in trim the input box to the allowed
 * length, and asks it whether a text may be sent.
 */
package taurus;

import android.text.Editable;

import com.alibaba.wukong.im.Conversation;

public interface PreSendPlugin {

    void setConversation(Conversation conversation);

    void truncateToLimit(Editable editable);

    CheckResult checkText(String text);
}
