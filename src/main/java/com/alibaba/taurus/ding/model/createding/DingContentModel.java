/*
 * The ding being composed or modified, as the compose screen and its content components fill it:
 * the content (type "text", "attachment" or "URL" and the decoded content; for a modification also
 * the original content), the conversation it is sent from and its chat type (0 single chat,
 * 1 group), the receivers picked (users) and their names, how receivers are chosen
 * (receiverType, with an optional limit), delivery type, schedule and reminder (epoch
 * milliseconds), and where the draft comes from (an app, a modification, another source).
 */
package com.alibaba.taurus.ding.model.createding;

import com.alibaba.taurus.user.interfaze.model.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import taurus.DingContentVO;
import taurus.DingConversation;

public class DingContentModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String dingId;
    public String contentType;
    public DingContentVO content;
    public DingContentVO originalContent;

    public DingConversation dingConversation;
    public int chatType;
    public boolean singleChat;
    public boolean multiReceiver;
    public boolean needSelectReceiver = true;

    public List<User> receivers = new ArrayList<>();
    public List<String> receiverNames = new ArrayList<>();
    /** 0, 1 or 2: how receivers are chosen (2 lets any contact be picked, up to receiverLimit). */
    public int receiverType;
    public boolean hasReceiverLimit;
    public int receiverLimit;
    public int maxSelectCount;

    public String notifyType;
    public boolean scheduled;
    public long scheduleTime;
    public boolean remind;
    public long remindTime;
    public int remindType;
    public boolean requireNotify;

    public String sourceType;
    public int displayType;
    public boolean isModify;
    public boolean isOtherSource;
}
