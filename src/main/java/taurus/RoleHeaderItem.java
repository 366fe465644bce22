/*
 * The header row that mentions everyone holding one custom group role.
 */
package taurus;

import com.alibaba.android.dingtalkim.chat.member.adapter.MemberHeader;
import com.alibaba.android.dingtalkim.chat.member.model.CustomGroupRole;

public class RoleHeaderItem extends MemberHeaderItem {

    private final CustomGroupRole customGroupRole;

    public RoleHeaderItem(CustomGroupRole customGroupRole) {
        super(MemberHeader.AT_ROLE);
        this.customGroupRole = customGroupRole;
    }

    public CustomGroupRole getCustomGroupRole() {
        return customGroupRole;
    }
}
