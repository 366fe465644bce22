/*
 * Converts one contact hit from the search service's OrgContactModel into a flat SearchContact,
 * then into the OrgNodeItemObject that the org-directory side expects. fromIdl copies or unboxes
 * every wire field. toOrgNodeItem splits the flat record into a user profile, an employee record
 * and a search-extra model, using the private helpers. Departments pass through SearchDept in both
 * directions, and the contact's orgId is handed down to each department because SearchDept carries
 * none. Each conversion builds new objects and keeps no state between calls.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.search.base.idl.model.OrgContactModel;
import com.alibaba.android.dingtalk.search.base.idl.object.SearchExtra2OrgModel;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果中的人
 */
public class SearchContact {
    public long uid;
    public boolean hasSubordinate;
    public long orgId;
    public String orgName;
    public String orgUserName;
    public List<SearchDept> depts;
    public String orgStaffId;
    public String nick;
    public String orgNickName;
    public boolean isActive;
    public int version;
    public boolean isDataComplete;
    public String realName;
    public int userType;
    public String hitField;
    public String avatarMediaId;
    public double score;
    public long timeStamp;
    public String extension;
    public String callBackMode;
    public String orgEmail;
    public double believable;
    public String explain;
    public String title;
    public String mobile;
    /**
     * fromIdl always overwrites this zero, so it only holds for objects built directly.
     */
    public int empStatus = 0;
    public String extHitField;
    public String showDept;
    public String intimacyType;

    /**
     * Returns null for null input; otherwise every field is set. Some wire fields are renamed on
     * the way: ver becomes version, name becomes realName and type becomes userType.
     */
    public static SearchContact fromIdl(OrgContactModel idl) {
        if (idl == null) {
            return null;
        }
        SearchContact ret = new SearchContact();

        ret.uid = LongParser.unbox(idl.uid);
        ret.hasSubordinate = LongParser.unboxOrDefault(idl.hasSubordinate, false);
        ret.orgId = LongParser.unbox(idl.orgId);
        ret.orgName = idl.orgName;
        ret.orgUserName = idl.orgUserName;

        // Gives null, not an empty list, when the model has no departments, and drops null
        // entries.
        ret.depts = SearchDept.fromIdlList(idl.depts);

        ret.orgStaffId = idl.orgStaffId;
        ret.nick = idl.nick;
        ret.orgNickName = idl.orgNickName;
        ret.isActive = LongParser.unboxOrDefault(idl.isActive, false);

        ret.version = LongParser.unbox(idl.ver);

        ret.isDataComplete = LongParser.unboxOrDefault(idl.isDataComplete, false);
        ret.realName = idl.name;
        ret.userType = LongParser.unbox(idl.type);
        ret.hitField = idl.hitField;
        ret.avatarMediaId = idl.avatarMediaId;

        ret.score = LongParser.unbox(idl.score);
        ret.timeStamp = LongParser.unbox(idl.timeStamp);
        ret.extension = idl.extension;
        ret.callBackMode = idl.callBackMode;
        ret.orgEmail = idl.orgEmail;

        // believable is given 1.0 here, where the other defaults are false.
        ret.believable = LongParser.unboxOrDefault(idl.believable, 1.0);
        ret.explain = idl.explain;

        ret.title = idl.title;
        ret.mobile = idl.mobile;

        ret.empStatus = LongParser.unbox(idl.empStatus);

        ret.extHitField = idl.extHitField;
        ret.showDept = idl.showDept;
        ret.intimacyType = idl.intimacyType;
        return ret;
    }

    /**
     * Every contact becomes an EMPLOYEE node. callBackMode and believable are written both onto
     * the node and into fromSearchExtra, so readers of either place see the same values.
     */
    public static OrgNodeItemObject toOrgNodeItem(SearchContact o) {
        if (o == null) {
            return null;
        }
        OrgNodeItemObject ret = new OrgNodeItemObject();
        ret.nodeType = OrgNodeItemObject.NodeType.EMPLOYEE;
        ret.userProfileObject = SearchContact.toUserProfile(o);
        ret.employeeObject = SearchContact.toOrgEmployee(o);
        // toOrgDept always returns null, so department data reaches the node only through
        // employeeObject.deptList.
        ret.deptObject = SearchContact.toOrgDept(o);
        ret.hitField = o.hitField;
        ret.searchCallbackMode = o.callBackMode;

        ret.searchCredibility = o.believable;

        final SearchExtra2OrgModel model = new SearchExtra2OrgModel();
        model.searchCallbackMode = o.callBackMode;
        model.searchCredibility = o.believable;
        model.explain = o.explain;
        model.title = o.title;
        model.mobile = o.mobile;
        model.empStatus = o.empStatus;
        model.extHitField = o.extHitField;
        model.showDept = o.showDept;
        model.intimacyType = o.intimacyType;
        ret.fromSearchExtra = model;

        return ret;
    }

    /**
     * Null or empty input gives null rather than an empty list, and null contacts are skipped, so
     * the result can be shorter than the input.
     */
    public static List<OrgNodeItemObject> toOrgNodeItemList(List<SearchContact> searchContactList) {
        if (searchContactList == null || searchContactList.isEmpty()) {
            return null;
        }
        List<OrgNodeItemObject> orgNodeItemList = new ArrayList<>();
        for (SearchContact searchContact : searchContactList) {
            OrgNodeItemObject orgNodeItemObject = toOrgNodeItem(searchContact);
            if (orgNodeItemObject != null) {
                orgNodeItemList.add(orgNodeItemObject);
            }
        }
        return orgNodeItemList;
    }

    private static UserProfileObject toUserProfile(SearchContact o) {
        if (o == null) {
            return null;
        }
        UserProfileObject ret = new UserProfileObject();
        ret.isActive = o.isActive;
        ret.uid = o.uid;
        ret.avatarMediaId = o.avatarMediaId;
        // The search version number is stored as the profile tag.
        ret.tag = o.version;
        ret.isDataComplete = o.isDataComplete;
        ret.nick = o.nick;
        ret.realName = o.realName;
        ret.userType = o.userType;
        ret.orgEmail = o.orgEmail;
        return ret;
    }

    private static OrgEmployeeObject toOrgEmployee(SearchContact o) {
        if (o == null) {
            return null;
        }
        OrgEmployeeObject ret = new OrgEmployeeObject();
        ret.uid = o.uid;
        ret.orgId = o.orgId;
        ret.orgName = o.orgName;
        // When orgUserName is empty, both orgUserName and orgNickName take nick: orgUserName ""
        // and nick "Ann" give "Ann" for both. Otherwise each keeps its own value.
        ret.orgUserName = TextUtils.isEmpty(o.orgUserName) ? o.nick : o.orgUserName;
        ret.orgStaffId = o.orgStaffId;
        ret.orgNickName = TextUtils.isEmpty(o.orgUserName) ? o.nick : o.orgNickName;
        // Each department is given the contact's orgId, since SearchDept has no organisation
        // field.
        ret.deptList = SearchDept.toOrgDeptList(o.depts, o.orgId);
        ret.orgEmail = o.orgEmail;
        return ret;
    }

    // No department object is built from a search result.
    private static OrgDeptObject toOrgDept(SearchContact o) {
        return null;
    }
}
