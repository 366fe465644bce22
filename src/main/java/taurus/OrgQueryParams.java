/*
 * What an organization-tree query asks for: the organization and department to browse, or, when
 * search is set, the keyword, scope and search type; type names the tree (for example "StripLine"
 * or "Cooperation") and picks the service that answers.
 */
package taurus;

public class OrgQueryParams {

    public String type;
    public String orgId;
    public String deptId;
    public boolean search;
    public String keyword;
    public boolean searchScope;
    public String searchType;

    public String getType() {
        return type;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getDeptId() {
        return deptId;
    }

    public boolean isSearch() {
        return search;
    }

    public String getKeyword() {
        return keyword;
    }

    /** Whether the search keeps to organizations in normal state. */
    public boolean getSearchScope() {
        return searchScope;
    }

    public String getSearchType() {
        return searchType;
    }
}
