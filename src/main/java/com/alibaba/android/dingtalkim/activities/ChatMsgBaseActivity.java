/*
 * The base of the chat pages: the conversation a page shows and the adapter of its message list,
 * which the message menus and the translation look at, and whether it lets messages be quoted. A
 * FragmentActivity, as the sheets that chat plug-ins show (the file sheet) need one.
 */
package com.alibaba.android.dingtalkim.activities;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.wukong.im.Conversation;

public abstract class ChatMsgBaseActivity extends FragmentActivity {

    public abstract Conversation getConversation();

    public abstract ChatMsgListAdapter getChatAdapter();

    /** Whether the page lets a message be quoted in a reply; a page without quoting overrides it. */
    public boolean isQuoteEnabled() {
        return true;
    }
}
