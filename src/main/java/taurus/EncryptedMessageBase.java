/*
 * Base for forwarded messages that carry encryption data. It reads the per-message cwk from the
 * message extension and exposes one process-wide MessageCryptoService through static accessors.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.Map;

public abstract class EncryptedMessageBase extends ForwardBase {

    public EncryptedMessageBase(Message message, Conversation conversation) {
        super(message, conversation);
    }

    /**
     * 读取消息扩展中的cwk
     */
    String getCryptoCwk(Message message) {
        // message must be non-null; a missing extension map and an empty "open_crypto_cwk" entry
        // both give null.
        Map<String, String> ext = message.extension();
        if (ext != null) {
            String cwk = ext.get("open_crypto_cwk");
            if (!TextUtils.isEmpty(cwk)) {
                return cwk;
            }
        }
        return null;
    }

    /**
     * Static and shared by all instances; null until setSharedInstance is called.
     */
    private static MessageCryptoService sharedInstance;

    public static MessageCryptoService getSharedInstance() {
        return sharedInstance;
    }


    public static void setSharedInstance(MessageCryptoService sharedInstance) {
        EncryptedMessageBase.sharedInstance = sharedInstance;
    }
}
