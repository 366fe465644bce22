/*
 * Contract of the message window (the strip of message boxes above the conversation list): the
 * view side shows the items its presenter hands it.
 */
package taurus;

import java.util.List;

public interface MessageWindowContract {

    interface View2 {
        void showItems(List<MessageBoxItem> items);
    }
}
