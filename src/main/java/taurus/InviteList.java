/*
 * Holds invitees as InviteObject entries, built either from one callee in a new list or from the
 * caller's list, which is stored as the same reference.
 */
package taurus;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class InviteList {

    private List<String> inviteUids;

    private final List<InviteObject> invites;

    public InviteList(InviteObject callee) {
        invites = new LinkedList<>();
        invites.add(callee);
    }


    public InviteList(List<InviteObject> invites) {
        this.invites = invites;
    }

    public List<InviteObject> getInvites() {
        return invites;
    }

    /**
     * Built once on first call from the invites with a non-empty uid and then cached, so invites
     * added afterwards are not reflected. Example: a user u1 plus a PSTN entry with an empty uid
     * gives [u1].
     */
    public List<String> getInviteUids() {
        if (inviteUids == null) {
            inviteUids = new ArrayList<>();
            for (InviteObject invite : invites) {
                if (!TextUtils.isEmpty(invite.uid)) {
                    inviteUids.add(invite.uid);
                }
            }
        }
        return inviteUids;
    }
}
