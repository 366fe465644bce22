/*
 * Decrypts the body of a custom message (a ding carries it as the "bizContent" extension) and keeps
 * the plain body in the message's local extras: "biz_content" (which DingUtils2.toDingVo reads
 * first), the ding's "text", and "isDecrypt" = "1". Without encryption the body is taken as it is;
 * a body that cannot be decrypted is logged and leaves the message as it was.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.encrypt.sdk.EncryptParams;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.im.base.dingvo.AttachmentDing;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.HashMap;
import java.util.Map;

public class MessageDecryptor {

    private static final String TAG = "MessageDecryptor";

    public void decrypt(Message message, DecryptContext context, EncryptParams params) {
        if (message == null || !(message.messageContent() instanceof MessageContent.CustomMessageContent)) {
            return;
        }
        Map<String, String> extension = ((MessageContent.CustomMessageContent) message.messageContent()).extension();
        String body = extension == null ? null : extension.get("bizContent");
        if (TextUtils.isEmpty(body)) {
            return;
        }
        String plain = body;
        EncryptSdk sdk = context.getEncryptSdk();
        try {
            if (sdk != null) {
                plain = sdk.decryptText(params, body);
            }
            if (TextUtils.isEmpty(plain)) {
                TaurusLog2.logError(TAG, "decrypt failed, mid = " + message.messageId());
                return;
            }
            Map<String, String> extras = new HashMap<>();
            extras.put("biz_content", plain);
            AttachmentDing ding = JSON.parseObject(plain, AttachmentDing.class);
            if (ding != null && ding.text != null) {
                extras.put("text", ding.text);
            }
            extras.put("isDecrypt", "1");
            message.updateLocalExtras(extras);
        } catch (Exception e) {
            TaurusLog2.logErrorWithThrowable(TAG, "decrypt failed, mid = " + message.messageId(), e);
        }
    }
}
