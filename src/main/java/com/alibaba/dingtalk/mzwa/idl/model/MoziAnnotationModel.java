/*
 * IDL model of one annotation record with twelve numbered fields. decode receives a field number
 * and an already decoded value, casts the value to that field's type and stores it. Unknown
 * numbers are ignored. Fields that never arrive stay null, including the boxed Long and Integer
 * ones.
 */
package com.alibaba.dingtalk.mzwa.idl.model;

import com.alibaba.dingtalk.mzwa.idl.model.base.MoziBaseModel;
import com.selrovel.idl.FieldId;

import java.util.Map;

import taurus.IdlModel;

public final class MoziAnnotationModel implements IdlModel {

    @FieldId(1)
    public MoziBaseModel base;

    @FieldId(2)
    public String annotationId;

    @FieldId(3)
    public Long startTime;

    @FieldId(4)
    public Long stopTime;

    @FieldId(5)
    public Integer status;

    @FieldId(6)
    public String type;

    @FieldId(7)
    public String uniqueId;

    @FieldId(8)
    public String channelId;

    @FieldId(9)
    public String meetingId;

    @FieldId(10)
    public MoziAnnotatorModel sharer;

    @FieldId(11)
    public MoziAnnotationSettingsModel settings;

    @FieldId(12)
    public Map<String, String> attributes;

    @Override
    public void decode(int order, Object object) {
        switch (order) {
            case 1:
               base = (MoziBaseModel)object;
               break;
            case 2:
                annotationId = (String)object;
                break;
            case 3:
                startTime = (Long)object;
                break;
            case 4:
                stopTime = (Long)object;
                break;
            case 5:
                status = (Integer)object;
                break;
            case 6:
                type = (String) object;
                break;
            case 7:
                uniqueId = (String)object;
                break;
            case 8:
                channelId = (String)object;
                break;
            case 9:
                meetingId = (String)object;
                break;
            case 10:
                sharer = (MoziAnnotatorModel)object;
                break;
            case 11:
                settings = (MoziAnnotationSettingsModel)object;
                break;
            case 12:
                // Raw Map cast: the String keys and values are not checked here.
                attributes = (Map)object;
                break;
            default:
                break;
        }
    }
}
