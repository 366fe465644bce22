/*
 * An entry that a chat shows for a message: it is bound to the message's data, tells whether it
 * is offered and enabled, and handles its click (true when handled). DelegatingChatItem passes
 * these to another item.
 */
package taurus;

import android.app.Activity;

public interface ChatItem {

    void bindData(ChatItemData data);

    boolean isAvailable();

    boolean isEnabled();

    boolean handleClick(Activity activity);
}
