/*
 * Plug-in asked before an operation on a conversation; returning true stops the operation.
 */
package taurus;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.plugin.ConvInterceptParam;

public interface ConversationInterceptPlugin extends Plugin3 {
    boolean onInterceptOperation(Conversation conversation, ConvInterceptParam param);
}
