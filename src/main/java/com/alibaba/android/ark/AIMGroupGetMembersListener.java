/*
 * Part of the stand-in for the IM engine (AIM): group members, first as stored locally and then as
 * refreshed from the server, or an error.
 */
package com.alibaba.android.ark;

import java.util.ArrayList;

public interface AIMGroupGetMembersListener {

    void OnLocal(ArrayList<AIMGroupMember> members);

    void OnRefresh(ArrayList<AIMGroupMember> members);

    void OnFailure(AIMError error);
}
