/*
 * Outcome of encrypting through the secret service: whether it succeeded, the EncryptMeta that a
 * later decrypt needs (meta and encryptMeta name the same value) and the encrypted bytes of an
 * in-memory source. A failed result carries the no-encryption meta and no bytes.
 */
package taurus;

import com.alibaba.taurus.dingsecret.api.model.EncryptMeta;

public class EncryptResult2 {
    private final boolean success;
    private final EncryptMeta meta;
    private final byte[] encryptedBytes;

    public EncryptResult2(boolean success, EncryptMeta meta, byte[] encryptedBytes) {
        this.success = success;
        this.meta = meta;
        this.encryptedBytes = encryptedBytes;
    }

    public static EncryptResult2 failed() {
        return new EncryptResult2(false, EncryptMeta.buildNoEncryptMeta(), new byte[0]);
    }

    public boolean isSuccess() {
        return success;
    }

    public EncryptMeta getMeta() {
        return meta;
    }

    public EncryptMeta getEncryptMeta() {
        return meta;
    }

    public byte[] getEncryptedBytes() {
        return encryptedBytes;
    }
}
