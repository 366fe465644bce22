/*
 * Holds the reply to a callee display request: the other party's relation to the current user as
 * an integer, and their phone number.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class GetCallUserDisplayInfoRspModel implements Decodable
{

    /**
     * （对方）跟我的关系
     */
    @FieldId(1)
    public Integer relation;

    /**
     * （对方）用户的手机号
     */
    @FieldId(2)
    public String userPhone;


    @Override
    public void decode(int fieldId, Object value)
    {
        // Ids other than 1 and 2 match no case and are dropped.
        switch (fieldId)
        {
            case 1:
                relation = (Integer) value;
                break;
            case 2:
                userPhone = (String) value;
                break;

        }

    }
}
