/*
 * Represents one attachment as a type code, a file model, a link model and a map of string extras.
 * Each field carries both a fastjson name and an IDL field id, so the same object can be filled
 * from JSON or through decode. The JSON names match the Java field names.
 */
package com.alibaba.android.calendar.base.model.idl;

import com.alibaba.fastjson.annotation.JSONField;
import com.selrovel.idl.FieldId;

import java.io.Serializable;
import java.util.Map;

import taurus.Decodable;

public final class CalendarAttachmentModel implements Serializable, Decodable {
    private static final long serialVersionUID = -8841261370674721464L;
    @JSONField(name="type")
    @FieldId(1)
    public Integer type        ;
    @JSONField(name="fileModel")
    @FieldId(2)
    public CalendarFileModel fileModel   ;
    @JSONField(name="linkModel")
    @FieldId(3)
    public CalendarLinkModel linkModel   ;
    @JSONField(name="extension")
    @FieldId(4)
    public Map<String, String> extension ;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.type = (Integer)value;
                return;
            case 2:
                this.fileModel = (CalendarFileModel)value;
                return;
            case 3:
                this.linkModel = (CalendarLinkModel)value;
                return;
            case 4:
                // The cast to Map is unchecked because generics are erased. Keys or values that
                // are not Strings pass here and fail only when they are read.
                this.extension = (Map<java.lang.String,java.lang.String>)value;
                return;
            default:
                return;
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CalendarAttachmentModel{");
        sb.append("type=").append(type);
        sb.append(", fileModel=").append(fileModel);
        sb.append(", linkModel=").append(linkModel);
        sb.append(", extension=").append(extension);
        sb.append('}');
        return sb.toString();
    }
}
