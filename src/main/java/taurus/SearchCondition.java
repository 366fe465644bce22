/*
 * Filter of a staff search (by keyword, within organizations, divisions or business strips, or
 * among a cooperation's members). ContactServiceImpl turns its fields into the request parameters
 * of the search calls; OrgStaffMixQueryImpl reads its type to pick the cooperation search.
 */
package taurus;

import java.util.List;

public class SearchCondition {

    public String type;
    public Long tenantId;
    public String appId;
    public String domainCode;
    public String nameKeywords;
    public String propertyValueKeywords;
    public String organizationCode;
    public String cascadeOrganizationCode;
    public String cooperationCode;
    public boolean containOutDomainUser;
    public boolean needEmployeePositionLines;
    public boolean needBaseProperties;
    public boolean visibilityEnabled = true;
    public boolean organizationVisibilityEnabled = true;
    public List<String> inDivisionCodes;
    public List<String> cascadeDivisionCodes;
    public List<String> inBusinessStripCodes;
    public List<String> cascadeBusinessStripCodes;
    public List<String> inOrganizationCodes;
    public List<String> cascadeOrganizationCodes;

    public String getType() {
        return type;
    }

    public Long getTenantId() {
        return tenantId;
    }

    public String getAppId() {
        return appId;
    }

    public String getDomainCode() {
        return domainCode;
    }

    public String getNameKeywords() {
        return nameKeywords;
    }

    public String getPropertyValueKeywords() {
        return propertyValueKeywords;
    }

    public String getOrganizationCode() {
        return organizationCode;
    }

    public String getCascadeOrganizationCode() {
        return cascadeOrganizationCode;
    }

    public String getCooperationCode() {
        return cooperationCode;
    }

    public boolean isContainOutDomainUser() {
        return containOutDomainUser;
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
}
