/*
 * Base of the function entries (files, search, announcement ...) of a conversation's settings page.
 * The page hands each entry its context (the activity, the conversation and the page's extras)
 * through bindContext, shows the entries that are visible and available with their icon, title and
 * item view id, and calls onClick when one is tapped.
 */
package taurus;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.wukong.im.Conversation;

public abstract class ConversationSettingPlugin {

    /** What the settings page hands an entry. */
    public static class PluginContext {
        public final Activity activity;
        public final Conversation conversation;
        public final Bundle extra;

        public PluginContext(Activity activity, Conversation conversation, Bundle extra) {
            this.activity = activity;
            this.conversation = conversation;
            this.extra = extra;
        }
    }

    protected PluginContext pluginContext;
    protected Activity activity;
    protected Conversation conversation;
    /**
     * The seed of the page's menu (a number, e.g. the numeric conversation id), handed on to the
     * pages an entry opens.
     */
    protected long menuSeed;

    public void bindContext(PluginContext context) {
        this.pluginContext = context;
        this.activity = context == null ? null : context.activity;
        this.conversation = context == null ? null : context.conversation;
        this.menuSeed = context == null || context.extra == null
                ? 0L : context.extra.getLong("intent_key_menu_seed", 0L);
    }

    public abstract int getTitleRes();

    public abstract int getItemTextRes();

    public abstract int getIconRes();

    public void onClick() {
        updateTitle();
    }

    /** Hook run on a tap before an entry leaves the page; nothing by default. */
    public void updateTitle() {
    }

    public boolean isVisible() {
        return isAvailable();
    }

    public boolean isAvailable() {
        return true;
    }

    /** Whether the entry shows a switch instead of opening a page. */
    public boolean isSwitchable() {
        return false;
    }
}
