/*
 * IDL request for changing annotation settings, wrapping a MoziAnnotationRequest with type,
 * action, options and meetingId, each filled by decode from its field number.
 */
package com.alibaba.dingtalk.mzwa.idl.model;

import com.selrovel.idl.FieldId;

import java.util.Map;

import taurus.IdlModel;

public final class MoziAnnotationUpdateSettingRequest implements IdlModel {
    /**
     * 基础参数
     */
    @FieldId(1)
    public MoziAnnotationRequest request;

    @FieldId(2)
    public Integer type;

    @FieldId(3)
    public String action;

    @FieldId(4)
    public Map<String, String> options;

    @FieldId(5)
    public String meetingId;

    @Override
    public void decode(int order, Object object) {
        switch (order) {
            case 1:
                this.request = (MoziAnnotationRequest)object;
                break;
            case 2:
                this.type = (Integer)object;
                break;
            case 3:
                this.action = (String)object;
                break;
            case 4:
                // Raw Map cast; entry types are not checked.
                this.options = (Map)object;
                break;
            case 5:
                this.meetingId = (String)object;
                break;
            default:
                break;
        }
    }
}
