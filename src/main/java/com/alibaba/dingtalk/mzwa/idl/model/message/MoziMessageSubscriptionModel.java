/*
 * The message subscriptions a participant holds, as returned when it joins a channel
 * (subscriptionSnapshot). The client reads nothing from it, so decode keeps no field.
 */
package com.alibaba.dingtalk.mzwa.idl.model.message;

import taurus.IdlModel;

public final class MoziMessageSubscriptionModel implements IdlModel {

    @Override
    public void decode(int order, Object object) {
    }
}
