/*
 * A user's record inside one organization together with the organization itself (orgDetail),
 * the user's roles there (1 and 2 may invite), the mobile the organization shows, whether it is
 * the user's main organization, and the employee settings. fromIDLModel fills it from the
 * user service's OrgEmployeeExtensionModel; OrgEmployeeObject.toIDLFromObject goes back.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.OrgEmployeeExtensionModel;

import java.util.List;
import java.util.Map;

public class OrgEmployeeExtensionObject extends OrgEmployeeObject {
    private static final long serialVersionUID = 1L;

    public OrgInfoObject orgDetail;
    public List<Integer> roles;
    public boolean isMainOrg;
    public String orgUserMobile;
    public Map<String, String> empSetting;
    /** The user's rights level in the organization. */
    public int orgLevel;
    /** Whether the organization is authenticated. */
    public boolean isOrgAuth;
    /** Whether the user is an administrator of the organization. */
    public boolean mIsAdmin;
    public String orgAvatarMediaId;

    /** Fills this object from the model and returns it; a null model gives null. */
    public OrgEmployeeExtensionObject fromIDLModel(OrgEmployeeExtensionModel model) {
        if (model == null) {
            return null;
        }
        uid = model.uid == null ? 0L : model.uid;
        orgId = model.orgId == null ? 0L : model.orgId;
        orgName = model.orgName;
        orgUserName = model.orgUserName;
        orgNickName = model.orgNickName;
        orgStaffId = model.orgStaffId;
        orgTitle = model.orgTitle;
        orgEmail = model.orgEmail;
        orgUserMobile = model.orgUserMobile;
        isMainOrg = model.isMainOrg != null && model.isMainOrg;
        roles = model.roles;
        empSetting = model.empSetting;
        return this;
    }
}
