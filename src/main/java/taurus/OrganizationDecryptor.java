/*
 * Turns a sensitive organization value (such as the govEmpCellPhoneNo property) into plain text.
 * Such values come encrypted only while DingSecret is on for the tenant; while it is off they are
 * plain and handed back as they are. No organization key is held on this side, so an encrypted
 * value is reported as an error rather than guessed at.
 */
package taurus;

public final class OrganizationDecryptor {

    private OrganizationDecryptor() {
    }

    public static void decrypt(String value, ResultCallback<String> callback) {
        if (DecryptManager.getInstance().isEnabled()) {
            callback.onError(new ErrorInfo("-1", "organization value is encrypted"));
        } else {
            callback.onSuccess(value);
        }
    }
}
