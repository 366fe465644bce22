/*
 * A meeting service IDL model (User Info Card): the request or data object the client and the
 * meeting server exchange.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class UserInfoCard implements Decodable {
    @FieldId(1)
    public String callWorkMobile;
    @FieldId(2)
    public Boolean isExtContact;
    @FieldId(3)
    public List<com.alibaba.android.dingtalk.userbase.idl.LabelModel> labelList;
    @FieldId(4)
    public String nickName;
    @FieldId(5)
    public String orgName;
    @FieldId(6)
    public String title;
    @FieldId(7)
    public Long uid;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                callWorkMobile = (String) value;
                break;
            case 2:
                isExtContact = (Boolean) value;
                break;
            case 3:
                labelList = (List<com.alibaba.android.dingtalk.userbase.idl.LabelModel>) value;
                break;
            case 4:
                nickName = (String) value;
                break;
            case 5:
                orgName = (String) value;
                break;
            case 6:
                title = (String) value;
                break;
            case 7:
                uid = (Long) value;
                break;
            default:
                break;
        }
    }
}
