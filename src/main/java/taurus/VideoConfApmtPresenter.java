/*
 * Drives the video-conference appointment screen: it loads a conference profile, creates a
 * reservation and cancels one, reporting each outcome to the inherited view. Every operation first
 * ignores arguments whose confType is not APMT_VIDEO_EXTRA and then runs only when the inherited
 * activity is non-null. A successful create stores the returned conference ID, which getAppointId
 * returns later, so that value stays null until a create succeeds. Updates are accepted but do
 * nothing.
 */
package taurus;

import com.alibaba.android.teleconf.data.ApmtBaseObject;
import com.alibaba.android.teleconf.sdk.idl.model.ReservedVideoConferenceOperationResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceCreateResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceProfileModel;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;

/**
 * Video conference appointment/create presenter
 *
 */
public class VideoConfApmtPresenter extends BaseActivityPresenter {
    private static final String TAG = VideoConfApmtPresenter.class.getSimpleName();
    /**
     * Null until a create succeeds, and overwritten by each later successful create.
     */
    private String conferenceId;

    /**
     * Registers this presenter with the view when one is given; every later view call is
     * null-guarded.
     */
    public VideoConfApmtPresenter(ConfAppointmentContract.ConfAppointmentView view) {
        super(view);
        if (null != this.view) {
            this.view.setPresenter(this);
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void loadConference(ApmtConfGetObject argument) {
        // Any other conference type, or a missing argument or type, returns at once with no view
        // callback.
        if (argument == null || argument.confType == null || ApmtBaseObject.ApmtConfType.APMT_VIDEO_EXTRA != argument.confType) {
            return;
        }

        // Without an activity no request is made and the view is not told.
        if (null != activity) {
            Logger3.log("tele_conf", TAG, "Get the video conf info");

            VideoConferenceApi.getVideoConferenceProfile(argument.toVideoConfGetModel(), Tracker2.wrap(new ConfCallbacks.StateCallback<VideoConferenceProfileModel>() {
                @Override
                public void onSuccess(VideoConferenceProfileModel obj) {
                    if (obj == null) {
                        return;
                    }
                    Logger3.log("tele_conf", TAG, "Load video conf success, code " + obj.code);
                    ApmtConfInfo confInfo = null;
                    // A code other than 200 shows the error first and then still calls
                    // showConfInfo, with null, so the view always gets a conference-info answer
                    // after a response.
                    if (null != obj.code && 200 == obj.code.intValue()) {
                        confInfo = ApmtConfInfo.fromVideoConferenceProfile(obj);
                    } else {
                        if (null != view) {
                            view.showError(String.valueOf(obj.code), obj.cause);
                        }
                    }

                    if (null != view) {
                        view.showConfInfo(confInfo);
                    }
                }

                @Override
                public void onFailure(String code, String reason, Throwable exception) {
                    Logger3.log("tele_conf", TAG, "Load video conf failed, code " + code + ", reason" + reason);
                    // A failed request also answers with null info after showing the error.
                    if (null != view) {
                        view.showError(code, reason);
                        view.showConfInfo(null);
                    }
                }
            }, ConfCallbacks.StateCallback.class, activity));
        }
    }

    @Override
    public void createAppointment(ApmtConfCreateObject argument) {
        if (argument == null || ((ApmtBaseObject) argument).confType == null || ApmtBaseObject.ApmtConfType.APMT_VIDEO_EXTRA != ((ApmtBaseObject) argument).confType) {
            return;
        }

        if (null != activity) {
            Logger3.log("tele_conf", TAG, "Create the video conf apmt");
            // The create request is built from the argument; success and failure both end in
            // onCreateResult.
            VideoConferenceApi.createVideoConference(argument.toVideoCreateModel(), Tracker2.wrap(new ConfCallbacks.StateCallback<VideoConferenceCreateResultModel>() {
                @Override
                public void onSuccess(VideoConferenceCreateResultModel obj) {
                    if (obj == null) {
                        return;
                    }

                    // Stored here so that getAppointId can return the new reservation's ID.
                    conferenceId = obj.conferenceId;
                    Logger3.log("tele_conf", TAG, "create conf reservation succ " + conferenceId);
                    if (null != view) {
                        view.onCreateResult(true);
                    }
                }

                @Override
                public void onFailure(String code, String reason, Throwable exception) {
                    Logger3.log("tele_conf", TAG, "create conf reservation" + code + "," + reason);
                    if (null != view) {
                        view.showError(code, reason);
                        // The error is shown before the false result reaches the view.
                        view.onCreateResult(false);
                    }
                }
            }, ConfCallbacks.StateCallback.class, activity));
        }
    }

    /**
     * Does nothing, and no result callback reaches the view.
     */
    @Override
    public void updateAppointment(ApmtConfUpdateObject argument) {
    }

    @Override
    public void cancelAppointment(ReservedConfRequestFactory argument) {
        if (argument == null || argument.confType == null || ApmtBaseObject.ApmtConfType.APMT_VIDEO_EXTRA != argument.confType) {
            return;
        }

        if (null != activity) {
            VideoConferenceApi.operateReservedConference(argument.buildOperationModel(),
                    ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ConfCallbacks.StateCallback<ReservedVideoConferenceOperationResultModel>() {
                        @Override
                        public void onSuccess(ReservedVideoConferenceOperationResultModel obj) {
                            // A null result or code ends silently, without onCancelResult.
                            if (obj == null || obj.code == null) {
                                return;
                            }

                            Logger3.log("tele_conf", TAG, "Cancel video apmt");
                            // Only code 200 counts as cancelled. Any other code shows the error
                            // and then reports false, so onCancelResult runs once per response
                            // that has a code.
                            boolean suc = (obj.code.intValue() == 200);
                            if (!suc) {
                                Logger3.log("tele_conf", TAG, "Cancel video apmt failed: " + obj.code + "," + obj.cause);
                                if (null != view) {
                                    view.showError(String.valueOf(obj.code), obj.cause);
                                }
                            }

                            if (null != view) {
                                view.onCancelResult(suc);
                            }
                        }

                        @Override
                        public void onFailure(String code, String reason, Throwable exception) {
                            Logger3.log("tele_conf", TAG, StringUtils2.join("Cancel video apmt failed: ", code, ", reason ", reason));
                            if (null != view) {
                                view.showError(code, reason);
                                view.onCancelResult(false);
                            }
                        }
                    }, ConfCallbacks.StateCallback.class, activity)
            );
        }
    }

    @Override
    public String getAppointId() {
        // Returns null until createAppointment has succeeded.
        return conferenceId;
    }
}
