/*
 * A member's nick in one group: the conversation, the member's open id, the nick, its tag and
 * its pinyin (for sorting and search), which completeIfNecessary fills in from the nick by ICU's
 * Han-Latin transliteration.
 */
package com.alibaba.wukong.im;

import android.icu.text.Transliterator;
import android.text.TextUtils;

import java.io.Serializable;

public class GroupNickObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private String conversationId;
    private long openId;
    private String groupNick;
    private long tag;
    private String groupNickPinyin;

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public long getOpenId() {
        return openId;
    }

    public void setOpenId(long openId) {
        this.openId = openId;
    }

    public String getGroupNick() {
        return groupNick;
    }

    public void setGroupNick(String groupNick) {
        this.groupNick = groupNick;
    }

    public long getTag() {
        return tag;
    }

    public void setTag(long tag) {
        this.tag = tag;
    }

    public String getGroupNickPinyin() {
        return groupNickPinyin;
    }

    public void setGroupNickPinyin(String groupNickPinyin) {
        this.groupNickPinyin = groupNickPinyin;
    }

    public void completeIfNecessary() {
        if (TextUtils.isEmpty(groupNickPinyin) && !TextUtils.isEmpty(groupNick)) {
            groupNickPinyin = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower").transliterate(groupNick);
        }
    }
}
