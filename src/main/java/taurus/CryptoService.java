/*
 * The end-to-end encryption (secret) service of the account: whether the account has activated
 * it on this device, its activation state (status 0 = not activated yet), and the key negotiation
 * that activates it, which a login may wait for up to getTimeoutSeconds. It also does the
 * crypto itself, keyed by conversation id (cid): bytes, text of secret chats and files, with the
 * conversation's key or with a given cwk; failures answer null (bytes) or a non-zero code.
 */
package taurus;

public interface CryptoService {

    interface SecretState {
        int getStatus();
    }

    boolean isActivated(String accountId, String accessToken, String realmId);

    SecretState getState();

    void negotiate();

    int getTimeoutSeconds();

    byte[] encryptBytes(String cid, byte[] plain);

    EncryptResult encryptResult(String cid, byte[] plain);

    byte[] decryptBytes(String cid, byte[] cipher);

    byte[] decryptChat(String cid, byte[] cipher);

    EncryptResult decryptWithCwk(String cid, byte[] cwk, byte[] cipher);

    void encryptFile(int type, String cid, String srcPath, String destPath, ResultCallback<EncryptResult> callback);

    void encryptFileWithCwk(int type, String cid, byte[] cwk, String srcPath, String destPath,
            ResultCallback<EncryptResult> callback);

    void decryptFileV1(int headerLength, String cid, String srcPath, String destPath, ResultCallback10<Object> callback);
}
