/*
 * The logged-in user's own profile: the profile plus the organizations the user is employed in
 * (orgEmployees), further organizations the user may select, the order the user put them in,
 * whether the user's phone is a DingTalk SIM card, and whether the profile is only partial (then
 * copyExtensions takes the missing parts from the stored full profile).
 */
package com.alibaba.android.dingtalk.userbase.model;

import java.util.List;

public class UserProfileExtensionObject extends UserProfileObject {
    private static final long serialVersionUID = 1L;

    public List<OrgEmployeeExtensionObject> orgEmployees;
    public List<OrganizationSelectObject> additionalSelectableOrgs;
    public List<Long> orgSelectOrder;
    /** True when the server sent only the basic profile without the organization parts. */
    public boolean partial;
    public boolean dingSimCard;

    public boolean isDingSimCard() {
        return dingSimCard;
    }

    /** Takes the organization parts this partial profile lacks from the given full profile. */
    public void copyExtensions(UserProfileExtensionObject source) {
        if (source == null) {
            return;
        }
        if (orgEmployees == null || orgEmployees.isEmpty()) {
            orgEmployees = source.orgEmployees;
        }
        if (additionalSelectableOrgs == null || additionalSelectableOrgs.isEmpty()) {
            additionalSelectableOrgs = source.additionalSelectableOrgs;
        }
        if (orgSelectOrder == null || orgSelectOrder.isEmpty()) {
            orgSelectOrder = source.orgSelectOrder;
        }
        dingSimCard = dingSimCard || source.dingSimCard;
    }
}
