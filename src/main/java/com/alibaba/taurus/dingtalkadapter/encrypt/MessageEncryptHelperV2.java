/*
 * Encryption helpers for chat messages. d gives the parameters that decrypt a message's content:
 * its conversation, with the conversation and message ids as the "cid" and "msgId" extensions by
 * which the encryption SDK finds the message again. isOldEncrypted tells a message encrypted in
 * the legacy way (an ENCRYPT message that carries no open-crypto content key).
 */
package com.alibaba.taurus.dingtalkadapter.encrypt;

import android.text.TextUtils;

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

    public static boolean isOldEncrypted(Message message) {
        return message != null && message.messageType() == Message.MessageType.ENCRYPT
                && TextUtils.isEmpty(message.extension("open_crypto_cwk"));
    }
}
