/*
 * A meeting service IDL model (Friend Request Accept Model): the request or data object the client
 * and the meeting server exchange.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class FriendRequestAcceptModel implements Decodable {
    @FieldId(1)
    public String alias;
    @FieldId(2)
    public Boolean isHide;
    @FieldId(3)
    public Boolean isShowMobile;
    @FieldId(4)
    public String remark;
    @FieldId(5)
    public List<String> tags;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                alias = (String) value;
                break;
            case 2:
                isHide = (Boolean) value;
                break;
            case 3:
                isShowMobile = (Boolean) value;
                break;
            case 4:
                remark = (String) value;
                break;
            case 5:
                tags = (List<String>) value;
                break;
            default:
                break;
        }
    }
}
