/*
 * Base of the forwarders of messages whose content may be encrypted: a forwarder is made for one
 * message and the conversation it is forwarded to, and decryptAndForward decrypts what needs it,
 * sends the message there and reports the sent message through the callback.
 */
package taurus;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

public abstract class ForwardBase {
    protected final Message message;
    protected final Conversation conversation;

    public ForwardBase(Message message, Conversation conversation) {
        this.message = message;
        this.conversation = conversation;
    }

    public abstract void decryptAndForward(Message message, Conversation conversation, Callback<Message> callback);
}
