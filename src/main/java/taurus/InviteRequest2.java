/*
 * Carries one ConfInviteType, set at construction and kept in a public field.
 */
package taurus;

import com.alibaba.dingtalk.telebase.models.ConfInviteType;

public class InviteRequest2 {
    public ConfInviteType inviteType;

    public InviteRequest2(ConfInviteType inviteType) {
        this.inviteType = inviteType;
    }
}
