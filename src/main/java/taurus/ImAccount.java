/*
 * Who signs in to the IM engine after an app login: the account id, the IM (dd) domain and the
 * realm of the user, as the login response gave them.
 */
package taurus;

public class ImAccount {
    public final String accountId;
    public final String domain;
    public final String realmId;

    public ImAccount(String accountId, String domain, String realmId) {
        this.accountId = accountId;
        this.domain = domain;
        this.realmId = realmId;
    }
}
