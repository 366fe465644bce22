/*
 * Holds a request for how a callee is shown during a call: the current call's organization id, the
 * callee's user id and whether the callee's number is hidden.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class GetCallUserDisplayInfoReqModel implements Decodable
{

    /**
     * 当前通话的企业ID
     */
    @FieldId(1)
    public Long currentCallOrg;

    /**
     * 呼叫的用户ID
     */
    @FieldId(2)
    public Long calleeUid;

    /**
     * 是否隐号 true表示隐号
     */
    @FieldId(3)
    public Boolean hideCalleeNumber;


    @Override
    public void decode(int fieldId, Object value)
    {
        // There is no default branch, so ids outside 1 to 3 match no case and change nothing.
        switch (fieldId)
        {
            case 1:
                currentCallOrg = (Long) value;
                break;
            case 2:
                calleeUid = (Long) value;
                break;
            case 3:
                hideCalleeNumber = (Boolean) value;
                break;
        }

    }
}
