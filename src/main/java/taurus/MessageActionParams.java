/*
 * Carries the data a message action needs: content and msgType are fixed at construction, and the
 * public fields are filled in afterwards by the caller, as EmotionSpan does.
 */
package taurus;

import com.alibaba.wukong.im.Conversation;

public class MessageActionParams {

    public long messageId;
    public long senderId;

    public long serverMsgId;

    public String type;
    public Conversation conversation;

    public final String content;

    public final long msgType;

    public MessageActionParams(String content, long msgType) {
        this.content = content;
        this.msgType = msgType;
    }

    public long rowId;
    public long flags;
    public String emotionName;
    public boolean pinned;

}
