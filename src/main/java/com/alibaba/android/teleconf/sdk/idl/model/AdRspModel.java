/*
 * A meeting service IDL model (Ad Rsp Model): the request or data object the client and the
 * meeting server exchange.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.Map;

import taurus.Decodable;

public class AdRspModel implements Decodable {
    @FieldId(1)
    public String arrowMediaId;
    @FieldId(2)
    public String backMediaId;
    @FieldId(3)
    public String bgColor;
    @FieldId(4)
    public String content;
    @FieldId(5)
    public Map<String, String> contentRender;
    @FieldId(6)
    public Boolean enable;
    @FieldId(7)
    public Integer id;
    @FieldId(8)
    public String mediaId;
    @FieldId(9)
    public String title;
    @FieldId(10)
    public Map<String, String> titleRender;
    @FieldId(11)
    public AdTypeEnum type;
    @FieldId(12)
    public String uri;
    @FieldId(13)
    public Integer version;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                arrowMediaId = (String) value;
                break;
            case 2:
                backMediaId = (String) value;
                break;
            case 3:
                bgColor = (String) value;
                break;
            case 4:
                content = (String) value;
                break;
            case 5:
                contentRender = (Map<String, String>) value;
                break;
            case 6:
                enable = (Boolean) value;
                break;
            case 7:
                id = (Integer) value;
                break;
            case 8:
                mediaId = (String) value;
                break;
            case 9:
                title = (String) value;
                break;
            case 10:
                titleRender = (Map<String, String>) value;
                break;
            case 11:
                type = (AdTypeEnum) value;
                break;
            case 12:
                uri = (String) value;
                break;
            case 13:
                version = (Integer) value;
                break;
            default:
                break;
        }
    }
}
