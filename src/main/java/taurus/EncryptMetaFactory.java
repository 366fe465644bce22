/*
 * Builds the EncryptMeta of an encrypted message's medium: the meta that the sender stored in the
 * message's "encryptMeta" extension when there is one, the legacy format for a message of the old
 * encryption, and "not encrypted" otherwise. The auth code of the medium is not part of the meta.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.taurus.dingsecret.api.model.EncryptMeta;
import com.alibaba.taurus.dingtalkadapter.encrypt.MessageEncryptHelperV2;
import com.alibaba.wukong.im.Message;

import java.util.Map;

public class EncryptMetaFactory {
    public static final String EXTENSION_KEY = "encryptMeta";

    public static EncryptMeta createEncryptMeta(Message message, String authCode, Map<String, String> extension) {
        String json = extension == null ? null : extension.get(EXTENSION_KEY);
        if (!TextUtils.isEmpty(json)) {
            return FileSizeUtils.INSTANCE.parseEncryptMeta(json);
        }
        if (MessageEncryptHelperV2.isOldEncrypted(message)) {
            return EncryptMeta.buildOldMethod();
        }
        return EncryptMeta.buildNoEncryptMeta();
    }
}
