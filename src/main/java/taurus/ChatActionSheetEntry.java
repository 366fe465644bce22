/*
 * One entry of a chat's plus panel: the page and chat it belongs to, its kind, and how it looks
 * (drawable or icon-font glyph, remote icon url, colour, title, red dot) as set by configure. The
 * entry handles its own click and says whether it is shown and usable (optionally through a
 * permission checker). A chat app's menu shows it through its menu item.
 */
package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalkim.base.config.ConversationPlusConfig;
import com.alibaba.wukong.im.Conversation;

public abstract class ChatActionSheetEntry implements View.OnClickListener {
    protected final Activity activity;
    protected final ChatContext chatContext;
    protected final ConversationPlusConfig.EntryType entryType;

    protected int imageId;
    protected int iconId;
    protected String iconUrl;
    protected int iconColor;
    protected String title;
    protected int titleId;
    protected boolean showRedDot;
    protected View.OnClickListener clickListener;
    protected Object tag;
    /** The item a chat app's menu shows for this entry (see ChatAppPlugin); null where none is set. */
    protected ChatMenuItem menuItem;
    /** Decides whether the entry may be used; without one (null) it may. */
    protected EntryPermission permissionChecker;

    /** Answers whether the current user holds a permission (by its number) for an entry. */
    public interface EntryPermission {
        boolean hasPermission(int permission);
    }

    public ChatActionSheetEntry(Activity activity, ChatContext chatContext, ConversationPlusConfig.EntryType entryType) {
        this.activity = activity;
        this.chatContext = chatContext;
        this.entryType = entryType;
    }

    /** An entry drawn with an icon-font glyph and a title string resource. */
    protected void configure(int iconId, int titleId, boolean showRedDot) {
        this.iconId = iconId;
        this.titleId = titleId;
        this.title = activity != null ? activity.getString(titleId) : null;
        this.showRedDot = showRedDot;
        this.clickListener = this;
    }

    protected void configure(int imageId, int iconId, String iconUrl, int iconColor, String title, boolean showRedDot,
            View.OnClickListener clickListener, Object tag) {
        this.imageId = imageId;
        this.iconId = iconId;
        this.iconUrl = iconUrl;
        this.iconColor = iconColor;
        this.title = title;
        this.showRedDot = showRedDot;
        this.clickListener = clickListener;
        this.tag = tag;
    }

    protected void setupEntry(int imageId, int iconId, String iconUrl, int iconColor, String title, boolean showRedDot,
            View.OnClickListener clickListener, Object tag) {
        configure(imageId, iconId, iconUrl, iconColor, title, showRedDot, clickListener, tag);
    }

    /** The title the panel shows for the entry. */
    public String getTitle() {
        return title;
    }

    /** What a tap on the entry runs (the entry itself, unless it was configured otherwise). */
    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setMenuItem(ChatMenuItem menuItem) {
        this.menuItem = menuItem;
    }

    /** The conversation of the chat the entry belongs to. */
    public Conversation getConversation() {
        return chatContext == null ? null : chatContext.getConversation();
    }

    public boolean isVisible() {
        return true;
    }

    public boolean isEnabled() {
        return true;
    }
}
