/*
 * IDL request to add members to a group conversation: the conversation id and the user ids to add.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class AddMemberParam implements Decodable {
    @FieldId(1)
    public String cid;
    @FieldId(2)
    public List<Long> uids;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                cid = (String) value;
                break;
            case 2:
                uids = (List<Long>) value;
                break;
            default:
                break;
        }
    }
}
