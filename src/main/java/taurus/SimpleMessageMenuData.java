/*
 * Plain copy of a MessageMenuData, made to hand a message across to menu plug-ins (and to encrypt
 * its text on the way).
 */
package taurus;

public class SimpleMessageMenuData implements MessageMenuData {

    private String messageId;
    private int type;
    private Object content;
    private Object payload;
    private ConversationMenuData conversation;

    @Override
    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public int getMessageType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getContent() {
        return (T) content;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    @Override
    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    @Override
    public ConversationMenuData getConversation() {
        return conversation;
    }

    public void setConversation(ConversationMenuData conversation) {
        this.conversation = conversation;
    }
}
