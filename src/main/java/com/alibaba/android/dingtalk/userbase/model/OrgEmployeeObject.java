/*
 * A user's record inside one organization: uid, organization, the name, nickname, staff id,
 * title and e-mail used there, and the departments the user sits in.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.OrgEmployeeExtensionModel;

import java.io.Serializable;
import java.util.List;

public class OrgEmployeeObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public long uid;
    public long orgId;
    public String orgName;
    public String orgUserName;
    public String orgNickName;
    public String orgStaffId;
    public String orgTitle;
    public String orgEmail;
    public List<OrgDeptObject> deptList;

    /** Builds the user service model of the given record (this one's or another's). */
    public OrgEmployeeExtensionModel toIDLFromObject(OrgEmployeeObject object) {
        if (object == null) {
            return null;
        }
        OrgEmployeeExtensionModel model = new OrgEmployeeExtensionModel();
        model.uid = object.uid;
        model.orgId = object.orgId;
        model.orgName = object.orgName;
        model.orgUserName = object.orgUserName;
        model.orgNickName = object.orgNickName;
        model.orgStaffId = object.orgStaffId;
        model.orgTitle = object.orgTitle;
        model.orgEmail = object.orgEmail;
        if (object instanceof OrgEmployeeExtensionObject) {
            OrgEmployeeExtensionObject extension = (OrgEmployeeExtensionObject) object;
            model.orgUserMobile = extension.orgUserMobile;
            model.isMainOrg = extension.isMainOrg;
            model.roles = extension.roles;
            model.empSetting = extension.empSetting;
        }
        return model;
    }
}
