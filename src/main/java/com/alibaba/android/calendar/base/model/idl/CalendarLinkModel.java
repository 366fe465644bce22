/*
 * Describes a link entry with a title, text, picture media id, URL and a string map. It is filled
 * by index through decode, following the @FieldId numbers, and mapped to JSON keys through
 * @JSONField names that match the field names.
 */
package com.alibaba.android.calendar.base.model.idl;

import com.alibaba.fastjson.annotation.JSONField;
import com.selrovel.idl.FieldId;

import java.io.Serializable;
import java.util.Map;

import taurus.Decodable;

public final class CalendarLinkModel implements Serializable, Decodable {
    /**
     * Fixed so that Java-serialized instances remain loadable; changing it breaks reading older
     * forms.
     */
    private static final long serialVersionUID = 7038113289062819223L;
    @FieldId(1)
    @JSONField(name = "type")
    public Integer              type;
    @FieldId(2)
    @JSONField(name = "title")
    public String               title;
    @FieldId(3)
    @JSONField(name = "text")
    public String               text;
    @FieldId(4)
    @JSONField(name = "picMediaId")
    public String               picMediaId;
    @FieldId(5)
    @JSONField(name = "linkUrl")
    public String               linkUrl;
    /**
     * The cast in decode does not check entry types, so a map with non-String values is stored and
     * fails only when a value is read as a String.
     */
    @FieldId(6)
    @JSONField(name = "extension")
    public Map<String, String> extension;
    @FieldId(7)
    @JSONField(name = "authMediaId")
    public String               authMediaId;
    @FieldId(8)
    @JSONField(name = "authCode")
    public String               authCode;



    /**
     * Each call sets at most one field, chosen by index from 1 to 8. A value of the wrong type
     * throws ClassCastException, and null clears the field.
     */
    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                type = (Integer) value;
                break;
            case 2:
                title = (String) value;
                break;
            case 3:
                text = (String) value;
                break;
            case 4:
                picMediaId = (String) value;
                break;
            case 5:
                linkUrl = (String) value;
                break;
            case 6:
                extension = (Map<String, String>) value;
                break;
            case 7:
                authMediaId = (String) value;
                break;
            case 8:
                authCode = (String) value;
                break;
            // Unknown indices such as 0 or 9 are ignored.
            default:
                break;
        }
    }

    /**
     * Quotes string fields and prints extension through the map's own toString.
     */
    @Override
    public String toString() {
        return "CalendarLinkModel{" +
                "type=" + type +
                ", title='" + title + '\'' +
                ", text='" + text + '\'' +
                ", picMediaId='" + picMediaId + '\'' +
                ", linkUrl='" + linkUrl + '\'' +
                ", extension=" + extension +
                ", authMediaId='" + authMediaId + '\'' +
                ", authCode='" + authCode + '\'' +
                '}';
    }

}
