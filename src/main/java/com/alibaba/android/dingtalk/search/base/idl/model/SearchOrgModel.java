/*
 * A meeting service IDL model (Search Org Model): the request or data object the client and the
 * meeting server exchange.
 */
package com.alibaba.android.dingtalk.search.base.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class SearchOrgModel implements Decodable {
    @FieldId(1)
    public String corpId;
    @FieldId(2)
    public String industry;
    @FieldId(3)
    public String name;
    @FieldId(4)
    public Long orgId;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                corpId = (String) value;
                break;
            case 2:
                industry = (String) value;
                break;
            case 3:
                name = (String) value;
                break;
            case 4:
                orgId = (Long) value;
                break;
            default:
                break;
        }
    }
}
