/*
 * Builds the UserIdentityObject used when choosing a contact, from a profile and an optional org
 * employee record. The org-aware naming rule is used only when an employee record exists and the
 * feature switch is on. A null profile returns null.
 */
package com.alibaba.lightapp.runtime.util;

import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;

import taurus.FeatureSwitchManager;

public class ContactUtil {


    public static UserIdentityObject getUserIdentityObjectForChoose(UserProfileObject profileObject, OrgEmployeeObject orgEmployeeObject) {
        if (profileObject == null) {
            return null;
        }

        UserIdentityObject userIdentityObject;
        if (orgEmployeeObject != null && FeatureSwitchManager.getInstance().isFeatureOpen("f_contact_get_user_profile_under_org_context")) {
            userIdentityObject = UserIdentityObject.getUserIdentityObjectWithContactNameRule(orgEmployeeObject, profileObject, false);
        } else {
            userIdentityObject = UserIdentityObject.getUserIdentityObject(profileObject);
        }

        // Runs whenever an employee record exists, even with the switch off, so in that case
        // staffId and orgUserName are always filled from the org record.
        if (orgEmployeeObject != null) {
            userIdentityObject.staffId = orgEmployeeObject.orgStaffId;
            userIdentityObject.orgUserName = orgEmployeeObject.orgUserName;
        }

        return userIdentityObject;
    }

}
