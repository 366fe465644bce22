/*
 * How a chat message is displayed: sent by the user (isTo, shown on the right) or received, plus
 * the shared instances for system notices, call-result cards and markdown robot messages without
 * an avatar.
 */
package com.alibaba.android.dingtalkim.base.model;

import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

public class MsgDisplayType {

    public static final MsgDisplayType System = new MsgDisplayType(false);
    public static final MsgDisplayType ToConfResult = new MsgDisplayType(true);
    public static final MsgDisplayType FromConfResult = new MsgDisplayType(false);
    public static final MsgDisplayType RobotMarkdownNoAvatarExText = new MsgDisplayType(false);

    private final boolean mIsTo;

    public MsgDisplayType(boolean isTo) {
        mIsTo = isTo;
    }

    /** True for a message the user sent. */
    public boolean isTo() {
        return mIsTo;
    }

    /** True when the message's content is a markdown robot message, which can be shown as markdown. */
    public static boolean isSupportedMarkdown(Message message) {
        return message != null && message.messageContent() instanceof MessageContent.RobotMarkdownContent;
    }
}
