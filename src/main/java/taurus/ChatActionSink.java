/*
 * The chat page as seen by a message menu handler (MenuAction2.handle): the page the chosen action
 * runs on, handed in by the page with each call.
 */
package taurus;

import com.alibaba.wukong.im.Message;

public interface ChatActionSink {

    /** Starts a reply that quotes the message (the Reply entry). */
    void quoteMessage(Message message);

    /** Enters multi-selection with the message selected (the More entry). */
    void startMultiSelect(Message message);
}
