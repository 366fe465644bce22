/*
 * The message list of a chat page: besides the list rows, it finds the row it shows for a given
 * message (the chat's own copy of it, which the menus test), or null when the message is not listed.
 */
package com.alibaba.android.dingtalkim.activities;

import android.widget.BaseAdapter;

import com.alibaba.wukong.im.Message;

public abstract class ChatMsgListAdapter extends BaseAdapter {

    public abstract Message findItem(Message message);
}
