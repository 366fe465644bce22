/*
 * Holder for an audit request: a conversation id, the list of page infos to check and a latest
 * flag. The constructor stores the given list itself without copying it.
 */
package taurus;

import java.util.ArrayList;

public final class AuditRequest {
    /**
     * 会话
     */
    public String conversationId;
    /**
     * 需要检测的消息集合
     */
    public ArrayList<AuditPageInfo> messages;
    /**
     * Stays false when the no-argument constructor is used.
     */
    public boolean latest = false;

    public AuditRequest() {

    }

    public AuditRequest(String conversationId, ArrayList<AuditPageInfo> messages, boolean latest) {
        this.conversationId = conversationId;
        this.messages = messages;
        this.latest = latest;
    }

    public String getConversationId() {
        return conversationId;
    }

    public ArrayList<AuditPageInfo> getMessages() {
        return messages;
    }

    public boolean isLatest() {
        return latest;
    }

    @Override
    public String toString() {
        // The message list is printed through its own toString.
        return "AuditRequest{" + "cid=" + conversationId + ",msgs=" + messages + ",isLatest=" + latest + "}";
    }
}
