/*
 * Base of the chat plug-ins that act on one message of the chat (slot "im_chat_msg_unread" of
 * "im_chat_msg_unread_container": the read/unread count and the sender of a merged message). The
 * chat hands each plug-in the message, shows it while it is visible and enabled, and passes the
 * user's click to the first plug-in that handles it. The type tells the chat how to show the
 * plug-in's entry: 0 for the plain one.
 */
package taurus;

import android.app.Activity;

import com.alibaba.wukong.im.Message;

public abstract class BaseChatPlugin {

    public abstract void setMessage(Message message);

    public boolean isVisible() {
        return true;
    }

    public boolean isEnabled() {
        return true;
    }

    /** Runs the plug-in's action; true when the click was handled. */
    public abstract boolean handleClick(Activity activity);

    /** The plug-in may be offered now: it is visible and enabled. */
    public boolean isAvailable() {
        return isVisible() && isEnabled();
    }

    /** Runs the plug-in's action for a page that opens it directly (a link), not from a click. */
    public void show(Activity activity) {
        handleClick(activity);
    }

    public int getType() {
        return 0;
    }
}
