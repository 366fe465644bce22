/*
 * The remote calls of appointment (scheduled) conferences: create, update, accept, refuse, join and
 * cancel one, read its profile, pull the list and the statistics. Each answers through its callback.
 */
package com.alibaba.android.teleconf.sdk.idl.service;

import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfAcceptModel;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfAcceptResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfCancelModel;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfCancelResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfCreateModel;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfCreateResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfGetModel;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfJoinModel;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfJoinResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfListResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfProfileModel;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfPullModel;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfRefuseModel;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfRefuseResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfStatisticModel;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfUpdateModel;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfUpdateResultModel;

import taurus.IdlService;
import taurus.ResultCallback13;

public interface AppointmentIService extends IdlService {

    void createAppointment(ApmtConfCreateModel request, ResultCallback13<ApmtConfCreateResultModel> callback);

    void updateAppointment(ApmtConfUpdateModel request, ResultCallback13<ApmtConfUpdateResultModel> callback);

    void acceptAppointment(ApmtConfAcceptModel request, ResultCallback13<ApmtConfAcceptResultModel> callback);

    void refuseAppointment(ApmtConfRefuseModel request, ResultCallback13<ApmtConfRefuseResultModel> callback);

    void joinAppointment(ApmtConfJoinModel request, ResultCallback13<ApmtConfJoinResultModel> callback);

    void cancelAppointment(ApmtConfCancelModel request, ResultCallback13<ApmtConfCancelResultModel> callback);

    void pullAppointmentInfo(ApmtConfGetModel request, ResultCallback13<ApmtConfProfileModel> callback);

    void pullAppointmentList(ApmtConfPullModel request, ResultCallback13<ApmtConfListResultModel> callback);

    void getAppointmentStatistic(ResultCallback13<ApmtConfStatisticModel> callback);
}
