/*
 * Single-method listener that receives an InvitationUnit through onInvitation.
 */
package taurus;

import com.alibaba.dingtalk.sharebase.invitation.InvitationUnit;

public interface InvitationListener {
    void onInvitation(InvitationUnit invitationUnit);
}
