/*
 * The open encryption SDK of the app (EncryptSdkImpl): encrypts and decrypts text, bytes and
 * files of a conversation, synchronously or through an EncryptCallback, and answers the
 * conversation's encryption id, tag, value and status.
 */
package taurus;

import com.alibaba.android.encrypt.sdk.EncryptParams;

public interface EncryptSdk {

    String getCid(EncryptParams encryptParams);

    String getEncryptId(EncryptParams encryptParams);

    String encryptText(EncryptParams encryptParams, String strToEncrypt);

    byte[] encryptBytes(EncryptParams encryptParams, byte[] bytes);

    boolean encryptFile(EncryptParams encryptParams, String srcPath, String destPath);

    String decryptText(EncryptParams encryptParams, String strToDecrypt);

    /** decryptText under the name the group service calls it by. */
    default String decrypt(EncryptParams encryptParams, String strToDecrypt) {
        return decryptText(encryptParams, strToDecrypt);
    }

    void encryptTextAsync(EncryptParams encryptParams, String strToEncrypt, EncryptCallback<String> callback);

    byte[] decryptBytes(EncryptParams encryptParams, byte[] srcBytes);

    boolean isEncrypted(EncryptParams encryptParams, byte[] bytes);

    void encryptBytesAsync(EncryptParams encryptParams, byte[] bytes, EncryptCallback<byte[]> callback);

    boolean decryptFile(EncryptParams encryptParams, String srcPath, String destPath);

    void decryptFileAsync(EncryptParams encryptParams, String srcPath, String destPath, EncryptCallback<Void> callback);

    boolean isSupported(String conversationId);

    String getTag(String conversationId);

    String getValue(String conversationId, long conversationType);

    int getStatus(String conversationId, long conversationType);
}
