/*
 * A Message of the IM SDK that stands for a message of the AIM engine: it keeps the AIMMessage it
 * was made from (mAIMMessage), so that code working on the engine's message (search, disk binding,
 * encryption metadata) can reach it from a Message.
 */
package com.alibaba.wukong.im.adapter;

import com.alibaba.android.ark.AIMMessage;
import com.alibaba.android.ark.AIMMsgContentType;
import com.alibaba.android.ark.AIMMsgStructElement;
import com.alibaba.android.ark.AIMMsgStructElementType;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.impl.LocalCustomContent;
import com.alibaba.wukong.im.impl.LocalTextContent;
import com.alibaba.wukong.im.impl.MessageImpl;

public class MessageDelegate extends MessageImpl {

    public final AIMMessage mAIMMessage;

    public MessageDelegate(AIMMessage aimMessage, MessageContent content) {
        super(content);
        this.mAIMMessage = aimMessage;
    }

    /** The IM message that stands for an engine message: its text, struct or custom content as IM content. */
    public static MessageDelegate fromAIMMessage(AIMMessage aimMessage) {
        MessageContent content = null;
        if (aimMessage != null && aimMessage.content != null) {
            if (aimMessage.content.contentType == AIMMsgContentType.CONTENT_TYPE_TEXT && aimMessage.content.textContent != null) {
                content = new LocalTextContent(aimMessage.content.textContent.text);
            } else if (aimMessage.content.contentType == AIMMsgContentType.CONTENT_TYPE_STRUCT && aimMessage.content.structContent != null) {
                StringBuilder text = new StringBuilder();
                for (AIMMsgStructElement element : aimMessage.content.structContent.elements) {
                    if (element.elementType == AIMMsgStructElementType.ELEMENT_TYPE_UID && element.uidElement != null) {
                        text.append(element.uidElement.prefix).append(element.uidElement.defaultNick);
                    } else if (element.elementType == AIMMsgStructElementType.ELEMENT_TYPE_TEXT && element.textContent != null) {
                        text.append(element.textContent.text);
                    }
                }
                content = new LocalTextContent(text.toString());
            } else if (aimMessage.content.contentType == AIMMsgContentType.CONTENT_TYPE_CUSTOM && aimMessage.content.customContent != null) {
                int type = aimMessage.content.customContent.type;
                content = new LocalCustomContent(type, type, null, 0, aimMessage.extension);
            }
        }
        return new MessageDelegate(aimMessage, content);
    }

    /** The conversation of the engine message (its cid), as the conversation service knows it. */
    @Override
    public Conversation conversation() {
        Conversation conversation = super.conversation();
        if (conversation == null && mAIMMessage != null && mAIMMessage.cid != null) {
            ConversationService service = IMEngine.getIMService(ConversationService.class);
            conversation = service != null ? service.getConversationFromMemory(mAIMMessage.cid) : null;
        }
        return conversation;
    }
}
