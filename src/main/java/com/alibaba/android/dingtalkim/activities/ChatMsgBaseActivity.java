/*
 * The base of the chat pages: the conversation a page shows and the adapter of its message list,
 * which the message menus and the translation look at, and whether it lets messages be quoted. A
 * DingtalkBaseActivity (so a FragmentActivity, as the sheets that chat plug-ins show need), which the
 * chat page's navigator slot (GroupMemberNavigatorPlugin) and the title menus' skin take.
 */
package com.alibaba.android.dingtalkim.activities;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.wukong.im.Conversation;

public abstract class ChatMsgBaseActivity extends DingtalkBaseActivity {

    public abstract Conversation getConversation();

    public abstract ChatMsgListAdapter getChatAdapter();

    /** Whether the page lets a message be quoted in a reply; a page without quoting overrides it. */
    public boolean isQuoteEnabled() {
        return true;
    }
}
