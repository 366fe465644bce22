/*
 * Part of the stand-in for the IM engine (AIM): group members and their nicks, which live on the
 * IM server; without the engine's connection each request ends in OnFailure.
 */
package com.alibaba.android.ark;

import java.util.ArrayList;

public class AIMGroupService {

    public void UpdateGroupMemberNick(AIMGroupMemberUpdateNick update, AIMGroupMemberNickUpdateListener listener) {
        if (listener != null) {
            listener.OnFailure(new AIMError(AIMRpcService.ERROR_NO_CONNECTION, "IM connection unavailable"));
        }
    }

    public void GetMembers(String cid, ArrayList<AIMUserId> userIds, AIMGroupGetMembersListener listener) {
        if (listener != null) {
            listener.OnFailure(new AIMError(AIMRpcService.ERROR_NO_CONNECTION, "IM connection unavailable"));
        }
    }
}
