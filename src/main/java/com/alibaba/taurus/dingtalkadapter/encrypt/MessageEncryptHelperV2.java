/*
 * Encryption helpers for chat messages. d gives the parameters that decrypt a message's content:
 * its conversation, with the conversation and message ids as the "cid" and "msgId" extensions by
 * which the encryption SDK finds the message again.
 */
package com.alibaba.taurus.dingtalkadapter.encrypt;

import com.alibaba.android.encrypt.sdk.EncryptParams;
import com.alibaba.wukong.im.Message;

public final class MessageEncryptHelperV2 {

    private MessageEncryptHelperV2() {
    }

    public static EncryptParams d(Message message) {
        String cid = message.conversation() == null ? null : message.conversation().conversationId();
        EncryptParams params = new EncryptParams(0, cid);
        if (cid != null) {
            params.putExtension("cid", cid);
        }
        params.putExtension("msgId", String.valueOf(message.messageId()));
        return params;
    }
}
