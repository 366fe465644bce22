/*
 * The filters and wanted details of an organization search (ContactService.searchOrganizations):
 * tenant, name keywords, status, and the divisions, business strips, organizations and
 * organization types to search in.
 */
package taurus;

import java.util.List;

public class OrganizationQuery {

    public Long tenantId;
    public String nameKeywords;
    public String status;
    public boolean needBaseProperties;
    public boolean needIsLeaf;
    public boolean needSupervisor;
    public boolean needOrganizationNameLine;
    public boolean needOrganizationLine;
    public boolean needCascadeOrganizationEmployeeCount;
    public boolean organizationVisibilityEnabled = true;
    public List<String> inDivisionCodes;
    public List<String> cascadeDivisionCodes;
    public List<String> inBusinessStripCodes;
    public List<String> cascadeBusinessStripCodes;
    public List<String> inOrganizationCodes;
    public List<String> cascadeOrganizationCodes;
    public List<String> govOrganizationTypes;

    public Long getTenantId() {
        return tenantId;
    }

    public String getNameKeywords() {
        return nameKeywords;
    }

    public String getStatus() {
        return status;
    }

    public boolean isNeedBaseProperties() {
        return needBaseProperties;
    }

    public boolean isNeedIsLeaf() {
        return needIsLeaf;
    }

    public boolean isNeedSupervisor() {
        return needSupervisor;
    }

    public boolean isNeedOrganizationNameLine() {
        return needOrganizationNameLine;
    }

    public boolean isNeedOrganizationLine() {
        return needOrganizationLine;
    }

    public boolean isNeedCascadeOrganizationEmployeeCount() {
        return needCascadeOrganizationEmployeeCount;
    }

    public boolean isOrganizationVisibilityEnabled() {
        return organizationVisibilityEnabled;
    }

    public List<String> getInDivisionCodes() {
        return inDivisionCodes;
    }

    public List<String> getCascadeDivisionCodes() {
        return cascadeDivisionCodes;
    }

    public List<String> getInBusinessStripCodes() {
        return inBusinessStripCodes;
    }

    public List<String> getCascadeBusinessStripCodes() {
        return cascadeBusinessStripCodes;
    }

    public List<String> getInOrganizationCodes() {
        return inOrganizationCodes;
    }

    public List<String> getCascadeOrganizationCodes() {
        return cascadeOrganizationCodes;
    }

    public List<String> getGovOrganizationTypes() {
        return govOrganizationTypes;
    }
}
