/*
 * Which staff members ContactService.queryStaffs / loadStaffs looks up (by account ids or by
 * employee codes, in a tenant) and which details to return with them.
 */
package taurus;

import java.util.List;

public class StaffListQuery {

    private String tenantId;
    private List<String> accountIds;
    private List<String> employeeCodes;
    private boolean needEmployeePositionLines;
    private boolean needBaseProperties;
    private boolean visibilityEnabled = true;
    private boolean organizationVisibilityEnabled = true;

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setAccountIds(List<String> accountIds) {
        this.accountIds = accountIds;
    }

    public List<String> getAccountIds() {
        return accountIds;
    }

    public void setEmployeeCodes(List<String> employeeCodes) {
        this.employeeCodes = employeeCodes;
    }

    public List<String> getEmployeeCodes() {
        return employeeCodes;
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
}
