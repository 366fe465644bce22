/*
 * Plug-in told when a message is sent as a reply.
 */
package taurus;

import com.alibaba.wukong.im.Message;

public interface ReplyMessagePlugin extends Plugin3 {
    void onReplyMessage(Message message);
}
