/*
 * Two-field request value built through its nested Builder. Fields not set on the builder stay
 * null.
 */
package taurus;

public class AccountStatusRequest {
    private String tenantId;
    private String accountId;

    /**
     * Copies the builder's current values, so changing the builder later does not affect requests
     * already built. A builder can be reused to build more requests.
     */
    private AccountStatusRequest(Builder builder) {
        tenantId = builder.tenantId;
        accountId = builder.accountId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getAccountId() {
        return accountId;
    }

    public static class Builder {
        private String tenantId;
        private String accountId;

        public Builder setAccountId(String accountId) {
            this.accountId = accountId;
            return this;
        }

        public Builder setTenantId(String tenantId) {
            this.tenantId = tenantId;
            return this;
        }

        public AccountStatusRequest build() {
            return new AccountStatusRequest(this);
        }
    }
}
