/*
 * IDL settings model: a Boolean flag and a string option map, filled by decode from field numbers.
 */
package com.alibaba.dingtalk.mzwa.idl.model;

import com.selrovel.idl.FieldId;

import java.util.Map;

import taurus.IdlModel;

public final class MoziAnnotationSettingsModel implements IdlModel {

    @FieldId(1)
    public Boolean onlySharerAnnotate;

    @FieldId(2)
    public Map<String, String> options;

    @Override
    public void decode(int order, Object object) {
        switch (order) {
            case 1:
                this.onlySharerAnnotate = (Boolean)object;
                break;
            case 2:
                // Raw Map cast; entry types are not checked.
                this.options = (Map)object;
                break;
            default:
                break;
        }
    }

}
