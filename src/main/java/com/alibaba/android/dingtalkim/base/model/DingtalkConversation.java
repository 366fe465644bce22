/*
 * A data object of the app (Dingtalk Conversation) that its views and services pass around: it
 * carries mConversation, mLocalExtra and mediaIdList (the avatars shown for the conversation).
 */
package com.alibaba.android.dingtalkim.base.model;

import com.alibaba.android.dingtalk.userbase.model.UserIconObject;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class DingtalkConversation implements Serializable {
    private static final long serialVersionUID = 1L;

    public com.alibaba.wukong.im.Conversation mConversation;

    /** Wraps an IM conversation for display; a null conversation gives null. */
    public static DingtalkConversation castToDisplay(com.alibaba.wukong.im.Conversation conversation) {
        if (conversation == null) {
            return null;
        }
        DingtalkConversation display = new DingtalkConversation();
        display.mConversation = conversation;
        return display;
    }
    public Map<String, String> mLocalExtra;
    public List<UserIconObject> mediaIdList;
}
