/*
 * The custom roles of a group, as the scene context of type CUSTOM_ROLE delivers them to the
 * role label panel (GroupRolePresenter).
 */
package com.alibaba.android.dingtalkim.chat.member.model;

import java.util.ArrayList;
import java.util.List;

public class CustomGroupRoles {

    public List<CustomGroupRole> roles = new ArrayList<>();
}
