/*
 * Part of the stand-in for the IM engine (AIM): the member after a nick change, or an error.
 */
package com.alibaba.android.ark;

public interface AIMGroupMemberNickUpdateListener {

    void OnSuccess(AIMGroupMember member);

    void OnFailure(AIMError error);
}
