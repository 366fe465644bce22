/*
 * Encryption helpers for chat messages. d gives the parameters that decrypt a message's content:
 * its conversation, with the conversation and message ids as the "cid" and "msgId" extensions by
 * which the encryption SDK finds the message again. isOldEncrypted tells a message encrypted in
 * the legacy way (an ENCRYPT message that carries no open-crypto content key). applyEncryptMeta
 * writes a message's encryption meta as its "encryptMeta" extension, where the message cipher
 * (MessageServiceImpl) reads it back. a attaches the encryption header of a message about to be
 * sent in an encrypted conversation: a text is encrypted with a fresh content key, and that key
 * (wrapped by the encryption service) goes with it as the "open_crypto_cwk" extension.
 */
package com.alibaba.taurus.dingtalkadapter.encrypt;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.android.encrypt.sdk.EncryptParams;
import com.alibaba.taurus.dingsecret.api.model.EncryptMeta;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import taurus.CryptoService;
import taurus.EncryptResult;
import taurus.EncryptionPolicy;
import taurus.FileSizeUtils;
import taurus.ServiceLocator2;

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

    /**
     * Attaches the encryption header to a message about to be sent. A message of a conversation
     * whose messages do not go out encrypted needs none; media content is encrypted with its file
     * when it is uploaded. A text is encrypted here, its wrapped content key kept as the
     * "open_crypto_cwk" extension (ImEncryptUtils.getCwk reads it back).
     *
     * @return false when the message has no conversation or the text could not be encrypted
     */
    public static boolean a(Message message) {
        if (message == null || message.conversation() == null) {
            return false;
        }
        if (!EncryptionPolicy.getInstance().shouldEncrypt(message.conversation(), true)) {
            return true;
        }
        if (!(message.messageContent() instanceof MessageContent.TextContent)) {
            return true;
        }
        MessageContent.TextContent content = (MessageContent.TextContent) message.messageContent();
        CryptoService service = ServiceLocator2.get(CryptoService.class);
        if (service == null || TextUtils.isEmpty(content.text())) {
            return false;
        }
        EncryptResult result = service.encryptResult(message.conversation().conversationId(),
                content.text().getBytes(StandardCharsets.UTF_8));
        if (result == null || result.data == null || result.header == null) {
            return false;
        }
        content.setEncryptedText(Base64.encodeToString(result.data, Base64.NO_WRAP));
        message.updateExtension(Collections.singletonMap("open_crypto_cwk",
                Base64.encodeToString(result.header, Base64.NO_WRAP)));
        return true;
    }
}
