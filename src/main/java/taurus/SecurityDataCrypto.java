/*
 * Encrypts and decrypts strings with the dynamic data component of SecurityGuardManager, using the
 * Context from ContextHolder3, which must be set first. encryptHeader and encryptBody apply
 * encrypt in place to the title and content fields of menu data.
 */
package taurus;

import android.text.TextUtils;

import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.dynamicdataencrypt.IDynamicDataEncryptComponent;

/**
 * 统一的消息加解密处理
 */
public class SecurityDataCrypto {

    /**
     * getComponent Exception catch, just in case of exception.
     */
    public static String decrypt(String data) {
        // Null or empty input is returned unchanged instead of being passed to the component.
        if (TextUtils.isEmpty(data)) {
            return data;
        }
        String value = null;
        try {
            SecurityGuardManager sgm = SecurityGuardManager.getInstance(ContextHolder3.getContext());
            if (sgm != null) {
                IDynamicDataEncryptComponent encrypt = sgm.getDynamicDataEncryptComp();
                if (encrypt != null) {
                    value = encrypt.dynamicDecryptDDp(data);
                }
            }
        } catch (Exception e) {
            // ignore exception
        }
        // Stays null when the manager or component is missing or when anything throws, so a null
        // result for non-empty input signals failure.
        return value;
    }

    /**
     * getComponent Exception catch, just in case of exception.
     */
    public static String encrypt(String data) {
        // Same flow as decrypt, with the same null result on failure.
        if (TextUtils.isEmpty(data)) {
            return data;
        }
        String value = null;
        try {
            SecurityGuardManager sgm = SecurityGuardManager.getInstance(ContextHolder3.getContext());
            if (sgm != null) {
                IDynamicDataEncryptComponent encrypt = sgm.getDynamicDataEncryptComp();
                if (encrypt != null) {
                    value = encrypt.dynamicEncryptDDp(data);
                }
            }
        } catch (Exception e) {
            // ignore exception
        }
        return value;
    }

    public static SimpleConversationMenuData encryptHeader(SimpleConversationMenuData header) {
        if (header == null) {
            return null;
        }
        // Mutates and returns the same object; if encryption fails, the title becomes null.
        header.setTitle(encrypt(header.getTitle()));

        return header;
    }

    public static SimpleMessageMenuData encryptBody(SimpleMessageMenuData body) {
        if (body == null) {
            return null;
        }
        body.setContent(encrypt(body.getContent()));
        // Only a SimpleConversationMenuData conversation gets its title encrypted; any other
        // implementation is left as it is.
        if (body.getConversation() instanceof SimpleConversationMenuData) {
            encryptHeader((SimpleConversationMenuData) body.getConversation());
        }

        return body;
    }
}
