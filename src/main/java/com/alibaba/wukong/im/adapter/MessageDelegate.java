/*
 * A Message of the IM SDK that stands for a message of the AIM engine: it keeps the AIMMessage it
 * was made from (mAIMMessage), so that code working on the engine's message (search, disk binding,
 * encryption metadata) can reach it from a Message.
 */
package com.alibaba.wukong.im.adapter;

import com.alibaba.android.ark.AIMMessage;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.impl.MessageImpl;

public class MessageDelegate extends MessageImpl {

    public final AIMMessage mAIMMessage;

    public MessageDelegate(AIMMessage aimMessage, MessageContent content) {
        super(content);
        this.mAIMMessage = aimMessage;
    }
}
