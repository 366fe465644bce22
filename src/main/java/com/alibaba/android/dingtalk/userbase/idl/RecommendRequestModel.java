/*
 * The request for a recommended-contact list: which business, scene and kind of recommendation
 * (e.g. "contact.generalContacts", "conf.tel.generalContacts", "recommend").
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class RecommendRequestModel implements Decodable {
    @FieldId(1)
    public String bizType;
    @FieldId(2)
    public String scene;
    @FieldId(3)
    public String recommendType;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                bizType = (String) value;
                break;
            case 2:
                scene = (String) value;
                break;
            case 3:
                recommendType = (String) value;
                break;
            default:
                break;
        }
    }
}
