/*
 * Plug-in told of each received message; true means it handled the message.
 */
package taurus;

import com.alibaba.wukong.im.Message;

public interface ReceiveMessagePlugin extends Plugin3 {
    boolean onRevMessage(Message message);
}
