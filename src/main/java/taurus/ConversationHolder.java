/*
 * Mutable holder for one conversation. Its public fields are set directly or through setters, each
 * of which writes a pair of related fields together.
 */
package taurus;

import com.alibaba.wukong.im.Conversation;

public class ConversationHolder {
    
    public String conversationId;
    public Conversation conversation;
    public String conversationTitle;
    public Boolean pinned;
    public Long lastMessageId;
    public Long readMessageId;
    public String draftText;
    
    public ConversationHolder() {
    }
    
    /**
     * The argument is autoboxed into the Boolean field. The no-argument constructor leaves pinned
     * null, so null there means no constructor supplied a value.
     */
    public ConversationHolder(boolean pinned) {
        this.pinned = pinned;
    }
    
    public void setConversation(String conversationId, Conversation conversation) {
        this.conversationId = conversationId;
        this.conversation = conversation;
    }
    
    /**
     * setDraft also writes lastMessageId, so whichever of the two setters runs last decides its
     * value.
     */
    public void setLastMessage(Long lastMessageId, String conversationTitle) {
        this.lastMessageId = lastMessageId;
        this.conversationTitle = conversationTitle;
    }
    
    public void setDraft(Long lastMessageId, String text, String ownerUid) {
        this.lastMessageId = lastMessageId;
        this.draftText = text;
    }
}
