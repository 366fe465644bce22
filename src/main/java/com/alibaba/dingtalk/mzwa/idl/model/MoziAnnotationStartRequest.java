/*
 * IDL request for starting an annotation, with seven numbered fields. decode stores each value
 * under its field number and ignores others. It reuses MoziUserRequest and
 * MoziAnnotationSettingsModel. Fields that never arrive stay null.
 */
package com.alibaba.dingtalk.mzwa.idl.model;

import com.alibaba.dingtalk.mzwa.idl.model.base.MoziBaseSessionModel;
import com.alibaba.dingtalk.mzwa.idl.model.base.MoziUserRequest;
import com.selrovel.idl.FieldId;

import java.util.Map;

import taurus.IdlModel;

public final class MoziAnnotationStartRequest implements IdlModel {

    @FieldId(1)
    public MoziUserRequest request;

    @FieldId(2)
    public MoziBaseSessionModel currentSharer;

    @FieldId(3)
    public String annotationId;

    @FieldId(4)
    public String uniqueId;

    @FieldId(5)
    public String meetingId;

    @FieldId(6)
    public MoziAnnotationSettingsModel settings;

    @FieldId(7)
    public Map<String, String> attributes;

    @Override
    public void decode(int order, Object object) {
        switch (order) {
            case 1:
                request = (MoziUserRequest)object;
                break;
            case 2:
                currentSharer = (MoziBaseSessionModel)object;
                break;
            case 3:
                annotationId = (String)object;
                break;
            case 4:
                uniqueId = (String)object;
                break;
            case 5:
                meetingId = (String)object;
                break;
            case 6:
                settings = (MoziAnnotationSettingsModel)object;
                break;
            case 7:
                // Raw Map cast; keys and values are not checked as strings.
                attributes = (Map)object;
                break;
            default:
                break;
        }
    }
}
