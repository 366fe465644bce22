/*
 * The conversation a ding is created from: its id, type and title, and the source (id, name and
 * message id) the sent ding names as its origin. Part of the serializable DingContentModel.
 */
package taurus;

import java.io.Serializable;

public class DingConversation implements Serializable {

    private static final long serialVersionUID = 1L;

    public String conversationId;
    public String conversationType;
    public String title;

    public String sourceId;
    public String sourceName;
    public String msgId;
}
