/*
 * Reads the open-crypto data an encrypted IM message carries in its extension: getCwk gives the
 * message's content key, kept NO_WRAP Base64-encoded under "open_crypto_cwk"; parseEncryptMeta its
 * medium's EncryptMeta (EncryptMetaFactory).
 */
package taurus;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.taurus.dingsecret.api.model.EncryptMeta;
import com.alibaba.wukong.im.Message;

public final class ImEncryptUtils {

    private ImEncryptUtils() {
    }

    /** The content key of the message, or null when it carries none. */
    public static byte[] getCwk(Message message) {
        String cwk = message == null ? null : message.extension("open_crypto_cwk");
        if (cwk == null || TextUtils.isEmpty(cwk.trim())) {
            return null;
        }
        return Base64.decode(cwk, Base64.NO_WRAP);
    }

    /** The EncryptMeta of the message's medium, or null without a message. */
    public static EncryptMeta parseEncryptMeta(Message message) {
        return message == null ? null : EncryptMetaFactory.createEncryptMeta(message, null, message.extension());
    }
}
