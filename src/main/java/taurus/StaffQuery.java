/*
 * Which staff member ContactService.queryStaff / loadStaff looks up (by account id, else by
 * employee code or account name, in a tenant) and which details to return with it; built with
 * StaffQuery.Builder. Visibility rules apply unless turned off. Whether disabled staff count and the
 * most staff to return are kept with the query.
 */
package taurus;

public class StaffQuery {

    private String accountId;
    private String employeeCode;
    private String accountName;
    private String tenantId;
    private boolean needEmployeePositionLines;
    private boolean needBaseProperties;
    private boolean visibilityEnabled = true;
    private boolean organizationVisibilityEnabled = true;
    private boolean cacheable;
    private boolean includeDisabled;
    private int limit;

    public String getAccountId() {
        return accountId;
    }

    public String getEmployeeCode() {
        return employeeCode;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getTenantId() {
        return tenantId;
    }

    public boolean isNeedEmployeePositionLines() {
        return needEmployeePositionLines;
    }

    public boolean isNeedBaseProperties() {
        return needBaseProperties;
    }

    public boolean isVisibilityEnabled() {
        return visibilityEnabled;
    }

    public boolean isOrganizationVisibilityEnabled() {
        return organizationVisibilityEnabled;
    }

    public boolean isCacheable() {
        return cacheable;
    }

    public static class Builder {

        private final StaffQuery query = new StaffQuery();

        public Builder setAccountId(String accountId) {
            query.accountId = accountId;
            return this;
        }

        public Builder setTenantId(String tenantId) {
            query.tenantId = tenantId;
            return this;
        }

        public Builder setEmployeeCode(String employeeCode) {
            query.employeeCode = employeeCode;
            return this;
        }

        public Builder setEmployeePositionLines(boolean need) {
            query.needEmployeePositionLines = need;
            return this;
        }

        public Builder setBaseProperties(boolean need) {
            query.needBaseProperties = need;
            return this;
        }

        public Builder setVisibility(boolean enabled) {
            query.visibilityEnabled = enabled;
            return this;
        }

        public Builder setIncludeDisabled(boolean include) {
            query.includeDisabled = include;
            return this;
        }

        public Builder setLimit(int limit) {
            query.limit = limit;
            return this;
        }

        public StaffQuery build() {
            return query;
        }
    }
}
