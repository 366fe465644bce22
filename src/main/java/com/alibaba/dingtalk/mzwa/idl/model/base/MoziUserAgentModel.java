/*
 * The client (user agent) a participant joined from, as the server reports it. The client reads
 * nothing from it, so decode keeps no field.
 */
package com.alibaba.dingtalk.mzwa.idl.model.base;

import taurus.IdlModel;

public final class MoziUserAgentModel implements IdlModel {

    @Override
    public void decode(int order, Object object) {
    }
}
