/*
 * The end-to-end encryption (secret) service of the account: whether the account has activated
 * it on this device, its activation state (status 0 = not activated yet), and the key negotiation
 * that activates it, which a login may wait for up to getTimeoutSeconds.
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
}
