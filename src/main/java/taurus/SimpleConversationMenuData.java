/*
 * Plain copy of a ConversationMenuData, made to hand a conversation across to menu plug-ins (and
 * to encrypt its title on the way).
 */
package taurus;

public class SimpleConversationMenuData implements ConversationMenuData {

    private String conversationId;
    private String title;
    private int type;
    private String description;
    private String extra;

    @Override
    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    /** The conversation type, the same value as getType. */
    @Override
    public int getConversationType() {
        return type;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
