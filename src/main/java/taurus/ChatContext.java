/*
 * What a chat page offers to the plugins of its add-menu and action sheets: the conversation it
 * shows, its id and corp, and picking a local file to send.
 */
package taurus;

import com.alibaba.wukong.im.Conversation;

public interface ChatContext {
    Conversation getConversation();

    String getConversationID();

    String getCorpId();

    void pickLocalFile();
}
