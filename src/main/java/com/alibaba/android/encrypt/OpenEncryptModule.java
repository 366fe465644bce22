/*
 * Entry to the open (end-to-end) encryption of messages. The feature is open when the user's
 * organization uses encryption (IMInterface.hasOrgUseEncrypt); a text message counts as already
 * decrypted unless it is an open-encrypted message. getEncryptSdk hands out the one EncryptSdk that
 * encrypts and decrypts content.
 */
package com.alibaba.android.encrypt;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.wukong.im.Message;

import taurus.EncryptSdk;
import taurus.EncryptSdkImpl;

public final class OpenEncryptModule {

    private static final OpenEncryptModule INSTANCE = new OpenEncryptModule();

    private volatile EncryptSdk encryptSdk;

    private OpenEncryptModule() {
    }

    public static OpenEncryptModule getInstance() {
        return INSTANCE;
    }

    public boolean isFeatureOpen() {
        IMInterface im = IMInterface.getInterfaceImpl();
        return im != null && im.hasOrgUseEncrypt();
    }

    public boolean isTextMsgDecrypt(Message message) {
        IMInterface im = IMInterface.getInterfaceImpl();
        return message == null || im == null || !im.isOpenEncryptMessage(message);
    }

    public EncryptSdk getEncryptSdk() {
        if (encryptSdk == null) {
            synchronized (this) {
                if (encryptSdk == null) {
                    encryptSdk = new EncryptSdkImpl();
                }
            }
        }
        return encryptSdk;
    }
}
