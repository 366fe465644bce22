/*
 * What message decryption runs with at the moment: the encryption SDK while the open encryption
 * feature is on, none while it is off.
 */
package taurus;

import com.alibaba.android.encrypt.OpenEncryptModule;

public final class DecryptContext {

    private final EncryptSdk encryptSdk;

    private DecryptContext(EncryptSdk encryptSdk) {
        this.encryptSdk = encryptSdk;
    }

    public static DecryptContext current() {
        OpenEncryptModule module = OpenEncryptModule.getInstance();
        return new DecryptContext(module.isFeatureOpen() ? module.getEncryptSdk() : null);
    }

    /** Null when messages are not encrypted. */
    public EncryptSdk getEncryptSdk() {
        return encryptSdk;
    }
}
