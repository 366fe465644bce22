/*
 * A meeting service IDL model (Big Show Model): the request or data object the client and the
 * meeting server exchange.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.Map;

import taurus.Decodable;

public class BigShowModel implements Decodable {
    @FieldId(1)
    public Integer type;
    @FieldId(2)
    public String title;
    @FieldId(3)
    public String content;
    @FieldId(4)
    public String mediaId;
    @FieldId(5)
    public String jumpUrl;
    @FieldId(6)
    public String statistic;
    @FieldId(7)
    public Integer closeBtnType;
    @FieldId(8)
    public String phoneNum;
    @FieldId(9)
    public Map<String, String> extension;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                type = (Integer) value;
                break;
            case 2:
                title = (String) value;
                break;
            case 3:
                content = (String) value;
                break;
            case 4:
                mediaId = (String) value;
                break;
            case 5:
                jumpUrl = (String) value;
                break;
            case 6:
                statistic = (String) value;
                break;
            case 7:
                closeBtnType = (Integer) value;
                break;
            case 8:
                phoneNum = (String) value;
                break;
            case 9:
                extension = (Map<String, String>) value;
                break;
            default:
                break;
        }
    }
}
