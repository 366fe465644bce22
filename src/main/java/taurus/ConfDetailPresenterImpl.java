/*
 * Loads one conference's details for the detail screen and acts on them. The call path goes
 * through AppointmentApiImpl and the video path through VideoConferenceApi, chosen by confType. A
 * successful load stores confInfo, which accept, refuse and start then read, so those do nothing
 * until a load succeeds. confType must come from the three-argument constructor or setConfType
 * before loadConfDetail; any other type loads nothing. Accept and refuse serve only APMT_CALL, and
 * both report through onAcceptResult.
 */
package taurus;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.teleconf.data.ApmtBaseObject;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfAcceptModel;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfAcceptResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfGetModel;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfProfileModel;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfRefuseModel;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfRefuseResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceGetModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceProfileModel;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;

/**
 * The conference detail presenter implementation
 */
public class ConfDetailPresenterImpl implements ConfDetailContract.ConfDetailPresenter {
    private static final String TAG = ConfDetailPresenterImpl.class.getSimpleName();
    private Activity activity;
    private ConfDetailContract.ConfDetailView view;
    /**
     * Replaced on each successful load and never cleared; a failed later load leaves the previous
     * value in place.
     */
    private ApmtConfInfo confInfo;

    /**
     * Stays null with the two-argument constructor until setConfType is called. In that state
     * load, accept, refuse and start all do nothing.
     */
    private ApmtBaseObject.ApmtConfType confType;

    public ConfDetailPresenterImpl(Activity activity, ConfDetailContract.ConfDetailView view) {
        this.activity = activity;
        this.view = view;
        // The view is used without null checks here and in every callback, so a non-null view is
        // required.
        this.view.setPresenter(this);
    }

    public ConfDetailPresenterImpl(Activity activity, ConfDetailContract.ConfDetailView view, ApmtBaseObject.ApmtConfType confType){
        this(activity, view);
        this.confType = confType;
    }

    @Override
    public void setConfType(ApmtBaseObject.ApmtConfType confType){
        this.confType = confType;
    }

    @Override
    public void loadConfDetail(String confId) {
        // Types other than APMT_CALL and APMT_VIDEO_EXTRA fall through with no request and no view
        // call.
        if (confType == ApmtBaseObject.ApmtConfType.APMT_CALL){
            loadTelConfDetail(confId);
        } else if (confType == ApmtBaseObject.ApmtConfType.APMT_VIDEO_EXTRA){
            loadVideoConfDetail(confId, confType);
        }
    }

    private void loadVideoConfDetail(String conferenceId, ApmtBaseObject.ApmtConfType confType) {
        // An empty id is only logged; hideLoading is not called, so the view is not told the load
        // was skipped.
        if (TextUtils.isEmpty(conferenceId)) {
            Logger3.log("tele_conf", TAG, "video confId is null");
            return;
        }

        Logger3.log("tele_conf", TAG, "Loading videoconf detail");
        VideoConferenceGetModel model = new VideoConferenceGetModel();
        model.conferenceId = conferenceId;
        // The video request's callback is wrapped with Tracker2.wrapCallback instead of the
        // EVENTBUTLER newCallback used on the call path.
        VideoConferenceApi.getVideoConferenceProfile(model, Tracker2.wrapCallback(
                new ConfCallbacks.StateCallback<VideoConferenceProfileModel>() {
                    @Override
                    public void onSuccess(VideoConferenceProfileModel rlt) {
                        if (rlt == null){
                            return;
                        }
                        // A missing code counts as 200. For example, a null code with detail info
                        // present still goes to showConfInfo.
                        int code = 200;
                        if (rlt.code != null) {
                            code = rlt.code;
                        }
                        Logger3.log("tele_conf", TAG,
                                StringUtils2.concat(new String[] {"Get videoconf info success, code ", String.valueOf(code)}));
                        // Code 200 without detail info takes the error path, just like a non-200
                        // code.
                        if (code == 200 && rlt.vConfDetailInfosModel != null) {
                            confInfo = ApmtConfInfo.fromVideoConferenceDetailInfo(rlt.vConfDetailInfosModel);
                            // Only the error paths call hideLoading; on success, showConfInfo is
                            // the view's sole notice.
                            view.showConfInfo(confInfo);
                        } else {
                            view.showRequestError(String.valueOf(rlt.code), rlt.cause);
                            view.hideLoading();
                        }
                    }

                    @Override
                    public void onFailure(String code, String reason, Throwable error) {
                        Logger3.log("tele_conf", TAG, StringUtils2.concat(new String[] {"Get videoconf info failed, code ", code, ", reason ", reason}));
                        view.showRequestError(code, reason);
                        view.hideLoading();
                    }
                }, ConfCallbacks.StateCallback.class, activity));
    }

    private void loadTelConfDetail(String appointId){
        if (TextUtils.isEmpty(appointId)) {
            Logger3.log("tele_conf", TAG, "tele confId is null");
            return;
        }
        //Load tele conf detail
        Logger3.log("tele_conf", TAG, "Loading telconf detail");
        ApmtConfGetModel model = new ApmtConfGetModel();
        model.appointId = appointId;
        AppointmentApiImpl.getInstance().getAppointmentProfile(model,
                ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ConfCallbacks.QueryCallback<ApmtConfProfileModel>() {
                    @Override
                    public void onSuccess(ApmtConfProfileModel rlt) {
                        if (rlt == null){
                            return;
                        }
                        Logger3.log("tele_conf", TAG, "Get telconf info success, code " + rlt.code);
                        switch (rlt.code){
                            case 200:
                                // The call path builds its info from the profile's amptInfo
                                // through fromInfoModel, and stores it before showing it.
                                confInfo = ApmtConfInfo.fromConfInfoModel(rlt.amptInfo);
                                view.showConfInfo(confInfo);
                                break;
                            default:
                                view.showRequestError(String.valueOf(rlt.code), rlt.cause);
                                view.hideLoading();
                                break;
                        }
                    }

                    @Override
                    public void onFailure(String code, String reason, Throwable error) {
                        Logger3.log("tele_conf", TAG, StringUtils2.concat(new String[] {"Get telconf info failed, code ", code, ", reason ", reason}));
                        view.showRequestError(code, reason);
                        view.hideLoading();
                    }
                }, ConfCallbacks.QueryCallback.class, activity));
    }

    @Override
    public void acceptAppointment() {
        if (confType == ApmtBaseObject.ApmtConfType.APMT_CALL){
            acceptReservation();
        }
    }

    private void acceptReservation() {
        // Accept needs a loaded confInfo; before a successful load the call is dropped silently.
        if (confInfo == null) {
            return;
        }
        Logger3.log("tele_conf", TAG, "Accept the reservation " + confInfo.conferenceId);
        //Accept conf reservation
        ApmtConfAcceptModel model = new ApmtConfAcceptModel();
        // Only the appointment id is sent; conferenceId appears just in the log line.
        model.appointId = confInfo.appointId;
        AppointmentApiImpl.getInstance().acceptAppointment(model,
                ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ConfCallbacks.QueryCallback<ApmtConfAcceptResultModel>() {
                    @Override
                    public void onSuccess(ApmtConfAcceptResultModel rlt) {
                        if (rlt == null){
                            return;
                        }
                        Logger3.log("tele_conf", TAG, "Accept the reservation success, code " + rlt.code);
                        switch (rlt.code){
                            case 200:
                                // Success reaches the view only while the activity is valid, but
                                // error paths call the view without that check.
                                if (ActivityUtils.isActivityValid(activity)){
                                    view.onAcceptResult(true);
                                }
                                break;
                            default:
                                view.showRequestError(String.valueOf(rlt.code), rlt.cause);
                                break;
                        }
                    }

                    @Override
                    public void onFailure(String code, String reason, Throwable error) {
                        Logger3.log("tele_conf", TAG, StringUtils2.concat(new String[] {"Accept the reservation failed, code ", code, ", reason ", reason}));
                        view.showRequestError(code, reason);
                    }
                }, ConfCallbacks.QueryCallback.class, activity));
    }

    @Override
    public void refuseAppointment() {
        if (confType == ApmtBaseObject.ApmtConfType.APMT_CALL){
            rejectReservation();
        }
    }

    @Override
    public void startConference() {
        // Starting needs loaded info; the type then picks the call or video launch on the view.
        if (confInfo == null) {
            Logger3.log("tele_conf", TAG, "startConf confInfo is null");
            return;
        }
        if (confType == ApmtBaseObject.ApmtConfType.APMT_CALL) {
            view.startTelConf(confInfo);
        } else if (confType == ApmtBaseObject.ApmtConfType.APMT_VIDEO_EXTRA){
            view.startVideoConf(confInfo);
        }
    }

    private void rejectReservation(){
        if (confInfo == null) {
            return;
        }
        Logger3.log("tele_conf", TAG, "Reject the reservation " + confInfo.conferenceId);
        ApmtConfRefuseModel model = new ApmtConfRefuseModel();
        model.appointId = confInfo.appointId;
        // An unparsable conferenceId is only logged. The field keeps its default and the refuse
        // request is still sent with the appointment id and user id.
        try {
            model.conferenceId = Long.parseLong(confInfo.conferenceId);
        } catch (NumberFormatException e){
            Logger3.log("tele_conf", TAG, StringUtils2.concat(new String[] {"conferenceId ", confInfo.conferenceId, " parse error"}));
        }
        // The refusing user is the currently signed-in uid from the app's user context.
        model.userId = AppContextHolder.getInstance().getUserContext().getCurrentUid();
        AppointmentApiImpl.getInstance().refuseAppointment(model,
                ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ConfCallbacks.QueryCallback<ApmtConfRefuseResultModel>() {
                    @Override
                    public void onSuccess(ApmtConfRefuseResultModel rlt) {
                        if (rlt == null){
                            return;
                        }
                        Logger3.log("tele_conf", TAG, "Refuse the reservation success, code " + rlt.code);
                        switch (rlt.code){
                            case 200:
                                if (ActivityUtils.isActivityValid(activity)){
                                    // A successful refusal is reported as onAcceptResult(false),
                                    // so the view uses one callback for both accept and refuse
                                    // outcomes.
                                    view.onAcceptResult(false);
                                }
                                break;
                            default:
                                view.showRequestError(String.valueOf(rlt.code), rlt.cause);
                                break;
                        }
                    }

                    @Override
                    public void onFailure(String code, String reason, Throwable error) {
                        Logger3.log("tele_conf", TAG, "Refuse the reservation failed, code " + code + ", reason " + reason);
                        view.showRequestError(code, reason);
                    }
                }, ConfCallbacks.QueryCallback.class, activity));
    }

    /**
     * The lifecycle hooks are empty; confInfo and confType remain until the object is dropped.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }
}
