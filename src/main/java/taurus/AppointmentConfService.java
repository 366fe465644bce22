/*
 * Declares the appointment-conference operations: accept, cancel, create, fetch a profile, join,
 * list, refuse, update and fetch statistics. Each returns void and answers only through a typed
 * ConfCallbacks callback. Every operation has its own request and result model types, which keeps,
 * for example, an accept result distinct from a refuse result.
 */
package taurus;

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

public interface AppointmentConfService {
    void acceptAppointment(ApmtConfAcceptModel model, ConfCallbacks.QueryCallback<ApmtConfAcceptResultModel> callback);

    void cancelAppointment(ApmtConfCancelModel model, ConfCallbacks.QueryCallback<ApmtConfCancelResultModel> callback);

    /**
     * Creation is the only method here that takes an ErrorCallback; it is the same callback kind
     * ConferenceService uses for createConference.
     */
    void createAppointment(ApmtConfCreateModel model, ConfCallbacks.ErrorCallback<ApmtConfCreateResultModel> callback);

    void getAppointmentProfile(ApmtConfGetModel model, ConfCallbacks.QueryCallback<ApmtConfProfileModel> callback);

    void joinAppointment(ApmtConfJoinModel model, ConfCallbacks.QueryCallback<ApmtConfJoinResultModel> callback);

    /**
     * Listing reports through DataCallback, in line with the conference-list pull in
     * ConferenceService.
     */
    void pullAppointmentList(ApmtConfPullModel model, ConfCallbacks.DataCallback<ApmtConfListResultModel> callback);

    void refuseAppointment(ApmtConfRefuseModel model, ConfCallbacks.QueryCallback<ApmtConfRefuseResultModel> callback);

    void updateAppointment(ApmtConfUpdateModel model, ConfCallbacks.QueryCallback<ApmtConfUpdateResultModel> callback);

    /**
     * No request model is taken, so the statistics cover whatever scope the implementation
     * chooses.
     */
    void getAppointmentStatistic(ConfCallbacks.QueryCallback<ApmtConfStatisticModel> callback);
}
