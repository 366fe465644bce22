/*
 * One entry of a chat's "+" panel as a module contributes it: its id (which is also its menu
 * type: 3 location, 6 DING, the special types the video call ones), the icon-font glyph (a string
 * resource), an optional image, its title and what a tap does.
 */
package com.alibaba.taurus.im.base.plugin;

import android.content.Context;

import com.alibaba.wukong.im.Conversation;

public class ChatAddMenu {

    public final int id;
    public final int menuType;
    /** String resource of the icon-font glyph. */
    public final int iconId;
    /** Drawable resource shown instead of the glyph, or 0. */
    public int imageId;
    public final String title;
    public int iconColor;
    public boolean showRedDot;
    public final OnChatAddMenuClickListener clickListener;
    /** The same listener as clickListener, under the name the panel entries use. */
    public final OnChatAddMenuClickListener clickHandler;

    public ChatAddMenu(int id, int iconId, String title, OnChatAddMenuClickListener listener) {
        this.id = id;
        this.menuType = id;
        this.iconId = iconId;
        this.title = title;
        this.clickListener = listener;
        this.clickHandler = listener;
    }

    /** An entry acts on a conversation, so it is offered only inside one. */
    public boolean isAvailable(Conversation conversation) {
        return conversation != null && clickListener != null;
    }

    public interface OnChatAddMenuClickListener {
        void onChatAddMenuClick(Context context, ChatAddMenu item, Conversation conversation);
    }
}
