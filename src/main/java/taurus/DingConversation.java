/*
 * The conversation a ding is created from: its id, type and title, which the sent ding names as
 * its source (id and name), and the message id of that source. Part of the serializable
 * DingContentModel.
 */
package taurus;

import java.io.Serializable;

public class DingConversation implements Serializable {

    private static final long serialVersionUID = 1L;

    public String conversationId;
    public String conversationType;
    public String title;
    public String msgId;
}
