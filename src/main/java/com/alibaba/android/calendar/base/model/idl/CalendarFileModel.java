/*
 * Describes one file referenced by calendar data. Its fields are filled by decode, where index n
 * sets the field tagged @FieldId(n), and are also bound to fastjson keys through @JSONField, so
 * the same object serves both paths.
 */
package com.alibaba.android.calendar.base.model.idl;

import com.alibaba.fastjson.annotation.JSONField;
import com.selrovel.idl.FieldId;

import java.io.Serializable;

import taurus.Decodable;

public final class CalendarFileModel implements Serializable, Decodable {
    /**
     * Fixed so that stored Java-serialized instances stay readable; changing it rejects older
     * serialized forms.
     */
    private static final long serialVersionUID = 664236337314318549L;
    @FieldId(1)
    @JSONField(name = "type")
    public Integer  type;
    @FieldId(2)
    @JSONField(name = "mediaId")
    public String   mediaId;
    /**
     * duration and size are boxed Longs. decode needs an actual Long here, so an Integer value
     * throws ClassCastException.
     */
    @FieldId(3)
    @JSONField(name = "duration")
    public Long     duration;
    @FieldId(4)
    @JSONField(name = "size")
    public Long     size;
    @FieldId(5)
    @JSONField(name = "fileName")
    public String   fileName;
    @FieldId(6)
    @JSONField(name = "detailType")
    public String   detailType;
    @FieldId(7)
    @JSONField(name = "modelTypeInTopic")
    public Integer  modelTypeInTopic;
    @FieldId(8)
    @JSONField(name = "fileSpaceId")
    public String   fileSpaceId;
    /**
     * Boxed, so null (absent) is distinct from false; unboxing it without a check throws
     * NullPointerException.
     */
    @FieldId(9)
    @JSONField(name = "isCSpaceCopy")
    public Boolean  isCSpaceCopy;
    @FieldId(10)
    @JSONField(name = "authMediaId")
    public String   authMediaId;
    @FieldId(11)
    @JSONField(name = "authCode")
    public String   authCode;



    /**
     * Assigns value to the field numbered index. For example, decode(5, "a.pdf") sets fileName,
     * and a null value clears that field.
     */
    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                type = (Integer) value;
                break;
            case 2:
                mediaId = (String) value;
                break;
            case 3:
                duration = (Long) value;
                break;
            case 4:
                size = (Long) value;
                break;
            case 5:
                fileName = (String) value;
                break;
            case 6:
                detailType = (String) value;
                break;
            case 7:
                modelTypeInTopic = (Integer) value;
                break;
            case 8:
                fileSpaceId = (String) value;
                break;
            case 9:
                isCSpaceCopy = (Boolean) value;
                break;
            case 10:
                authMediaId = (String) value;
                break;
            case 11:
                authCode = (String) value;
                break;
            // Indices outside 1 to 11 are dropped without error.
            default:
                break;
        }
    }

    /**
     * String fields are printed in single quotes and nulls as null, so a missing mediaId shows as
     * mediaId='null'.
     */
    @Override
    public String toString() {
        return "CalendarFileModel{" +
                "type=" + type +
                ", mediaId='" + mediaId + '\'' +
                ", duration=" + duration +
                ", size=" + size +
                ", fileName='" + fileName + '\'' +
                ", detailType='" + detailType + '\'' +
                ", modelTypeInTopic=" + modelTypeInTopic +
                ", fileSpaceId='" + fileSpaceId + '\'' +
                ", isCSpaceCopy=" + isCSpaceCopy +
                ", authMediaId='" + authMediaId + '\'' +
                ", authCode='" + authCode + '\'' +
                '}';
    }
}
