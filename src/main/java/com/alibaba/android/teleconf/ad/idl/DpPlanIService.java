/*
 * Declares a remote call that sends a DeliveryQueryModel request and returns a
 * DeliveryContentJsonModel asynchronously through a ResultCallback13.
 */
package com.alibaba.android.teleconf.ad.idl;

import com.alibaba.android.dingtalk.userbase.idl.DeliveryContentJsonModel;
import com.alibaba.android.teleconf.ad.idl.models.DeliveryQueryModel;
import com.selrovel.idl.AppName;

import taurus.IdlService;
import taurus.ResultCallback13;

@AppName("DD")
public interface DpPlanIService extends IdlService {
    void queryContentJson(DeliveryQueryModel requestModel, ResultCallback13<DeliveryContentJsonModel> callback);
}
