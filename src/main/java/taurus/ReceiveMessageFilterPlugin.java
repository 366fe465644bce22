/*
 * Plug-in that sees a received message before or after it is acknowledged to the server; true
 * means it took the message.
 */
package taurus;

import com.alibaba.wukong.im.Message;

public interface ReceiveMessageFilterPlugin extends Plugin3 {
    boolean onRevMessageAckBefore(Message message);

    boolean onRevMessageAckAfter(Message message);
}
