/*
 * Converts the department entries of a contact search hit from SearchDeptModel into SearchDept,
 * and then into OrgDeptObject. Both list forms follow one rule: null or empty input gives null,
 * and null items are dropped. A department hit has no organisation id, so the caller supplies one
 * when OrgDeptObject is built.
 */
package taurus;

import com.alibaba.android.dingtalk.search.base.idl.model.SearchDeptModel;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;

import java.util.ArrayList;
import java.util.List;

public class SearchDept {
    public long deptId;
    public String deptName;
    public int memberCount;
    public String shortDept;

    public static SearchDept fromIdl(SearchDeptModel idl) {
        if (idl == null) {
            return null;
        }

        SearchDept ret = new SearchDept();
        ret.deptId = LongParser.unbox(idl.deptId);
        ret.deptName = idl.deptName;
        ret.memberCount = LongParser.unbox(idl.memberCount);
        ret.shortDept = idl.shortDept;
        return ret;
    }

    /**
     * Returns null, not an empty list, for null or empty input. Three models with one null among
     * them give two departments.
     */
    public static List<SearchDept> fromIdlList(List<SearchDeptModel> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }

        List<SearchDept> ret = new ArrayList<>();
        for (SearchDeptModel idl : list) {
            SearchDept searchDept = fromIdl(idl);
            if (searchDept != null) {
                ret.add(searchDept);
            }
        }
        return ret;
    }
    /**
     * orgId comes from the caller; SearchContact passes the owning contact's orgId.
     */
    public static OrgDeptObject toOrgDept(SearchDept o, long orgId) {
        if (o == null) {
            return null;
        }
        OrgDeptObject ret = new OrgDeptObject();
        ret.orgId = orgId;
        ret.deptId = o.deptId;
        ret.deptName = o.deptName;
        ret.memberCount = o.memberCount;
        ret.shortDept = o.shortDept;
        return ret;
    }

    /**
     * Uses the same null-for-empty rule as fromIdlList, and every department receives the same
     * orgId.
     */
    public static List<OrgDeptObject> toOrgDeptList(List<SearchDept> searchDeptList, long orgId) {
        if (searchDeptList == null || searchDeptList.isEmpty()) {
            return null;
        }
        List<OrgDeptObject> orgDeptObjectList = new ArrayList<>();
        for (SearchDept searchDept : searchDeptList) {
            OrgDeptObject orgDeptObject = toOrgDept(searchDept, orgId);
            if (orgDeptObject != null) {
                orgDeptObjectList.add(orgDeptObject);
            }
        }
        return orgDeptObjectList;
    }
}
