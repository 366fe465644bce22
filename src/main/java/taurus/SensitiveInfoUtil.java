/*
 * Hands checks and transforms of sensitive text to whatever ConversationHelper is registered in
 * ServiceLocator2, looked up afresh on every call. With none registered, content passes through
 * unchanged and nothing counts as encrypted.
 */
package taurus;

import android.text.TextUtils;

public class SensitiveInfoUtil {



    /**
     * False when no helper is registered or content is null or empty; otherwise the answer comes
     * from ConversationHelper.isMuted.
     */
    public static boolean isEncryptedValue (String content) {
        ConversationHelper service = ServiceLocator2.get(ConversationHelper.class);
        if (service == null) {
            return false;
        }

        if (TextUtils.isEmpty(content)) {
            return false;
        }
        return service.isMuted(content);
    }


    /**
     * 解密敏感信息。
     * @param content 未解密的内容
     * @return 未注册外部实现则返回原内容；否则返回{@link ConversationHelper#getNameById(String)} 的结果
     */
    public static String decryptValue(String content) {
        ConversationHelper service = ServiceLocator2.get(ConversationHelper.class);
        if (service == null) {
            // 未注册外部实现则返回原内容；
            return content;
        }

        // Null content reaches the helper as is; only isEncryptedValue screens out empty input.
        return service.getNameById(content);
    }

    /**
     * 加密敏感信息。
     * @param content 未加密的内容
     * @return 未注册外部实现则返回原内容；否则返回 {@link ConversationHelper#getTitle(String)} 的结果
     */
    public static String encryptValue(String content) {
        ConversationHelper service = ServiceLocator2.get(ConversationHelper.class);
        if (service == null) {
            return content;
        }

        return service.getTitle(content);
    }
}
