/*
 * Encryption helpers for chat messages. d gives the parameters that decrypt a message's content:
 * its conversation, with the conversation and message ids as the "cid" and "msgId" extensions by
 * which the encryption SDK finds the message again. isOldEncrypted tells a message encrypted in
 * the legacy way (an ENCRYPT message that carries no open-crypto content key). applyEncryptMeta
 * writes a message's encryption meta as its "encryptMeta" extension, where the message cipher
 * (MessageServiceImpl) reads it back.
 */
package com.alibaba.taurus.dingtalkadapter.encrypt;

import android.text.TextUtils;

import com.alibaba.android.encrypt.sdk.EncryptParams;
import com.alibaba.taurus.dingsecret.api.model.EncryptMeta;
import com.alibaba.wukong.im.Message;

import java.util.Collections;

import taurus.FileSizeUtils;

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

    /** An open-encrypted message, of either encryption format. */
    public static boolean isEncrypted(Message message) {
        return message != null && message.messageType() == Message.MessageType.ENCRYPT;
    }

    public static boolean isOldEncrypted(Message message) {
        return message != null && message.messageType() == Message.MessageType.ENCRYPT
                && TextUtils.isEmpty(message.extension("open_crypto_cwk"));
    }

    public static void applyEncryptMeta(Message message, EncryptMeta encryptMeta) {
        if (message == null || encryptMeta == null) {
            return;
        }
        message.updateExtension(Collections.singletonMap("encryptMeta",
                FileSizeUtils.INSTANCE.toEncryptMetaJson(encryptMeta)));
    }
}
