/*
 * Common record header of server-side meeting-annotation models (field 1 of those models). The
 * client reads nothing from it, so decode keeps no field.
 */
package com.alibaba.dingtalk.mzwa.idl.model.base;

import taurus.IdlModel;

public final class MoziBaseModel implements IdlModel {

    @Override
    public void decode(int order, Object object) {
    }
}
