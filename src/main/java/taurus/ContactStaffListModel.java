/*
 * Where the picker's staff lists load from: the tenant, the organization and domain codes, the
 * most staff that may be chosen, and whether the staff-property and organization visibility rules
 * are skipped for the list.
 */
package taurus;

public class ContactStaffListModel {

    private final String tenantId;
    private final String orgCode;
    private final String domainCode;
    private final int maxSelectCount;
    private final boolean ignoreStaffVisibility;
    private final boolean ignoreOrganizationVisibility;

    public ContactStaffListModel(String tenantId, String orgCode, String domainCode, int maxSelectCount,
                                 boolean ignoreStaffVisibility, boolean ignoreOrganizationVisibility) {
        this.tenantId = tenantId;
        this.orgCode = orgCode;
        this.domainCode = domainCode;
        this.maxSelectCount = maxSelectCount;
        this.ignoreStaffVisibility = ignoreStaffVisibility;
        this.ignoreOrganizationVisibility = ignoreOrganizationVisibility;
    }
}
