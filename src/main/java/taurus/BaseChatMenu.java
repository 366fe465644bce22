/*
 * A chat title-bar menu entry (a MenuItem4, so ChatMenuProxy can hand calls to it) that the chat
 * page also binds to its context: bindContext passes the activity, the conversation and the icon
 * colour the page wants (0 for the default). Entries are unsorted (index 0) unless they say so.
 */
package taurus;

import android.app.Activity;

import com.alibaba.wukong.im.Conversation;

public abstract class BaseChatMenu extends MenuItem4 {

    /** What the chat page gives its title-bar menus. */
    public static class BindContext {
        public Activity activity;
        public Conversation conversation;
        public int iconColor;
        /** Seed of the chat page's menu session, handed on to the pages a menu opens. */
        public long menuSeed;
    }

    public abstract void bindContext(BindContext context);

    @Override
    public Integer getSortIndex() {
        return 0;
    }
}
