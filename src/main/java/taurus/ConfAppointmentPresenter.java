/*
 * Runs the create, load, update and cancel flows for call-type conference appointments. Each
 * request goes to AppointmentApiImpl, and the outcome is reported back to the ConfAppointmentView.
 * Every public action first drops a request object that is null or not APMT_CALL. It then wraps
 * its callback with the EVENTBUTLER artifact's newCallback, bound to the inherited activity. A
 * result code of 200 counts as success; other codes and transport failures reach the view through
 * showError plus a null or false result. A successful create stores the returned appointId
 * for getAppointId. A create failure with code 400080 instead offers to start a live conference,
 * and the activity is finished afterwards.
 */
package taurus;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.teleconf.data.ApmtBaseObject;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfCancelResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfCreateModel;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfCreateResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfProfileModel;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfUpdateResultModel;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;

import java.util.ArrayList;
import java.util.List;

/**
 * The conference reservation presenter
 */
public class ConfAppointmentPresenter extends BaseActivityPresenter {
    private static final String TAG = ConfAppointmentPresenter.class.getSimpleName();

    /**
     * Written only by a create that returns code 200; load, update and cancel never touch it, so
     * it stays null until such a create arrives.
     */
    private String appointId;

    /**
     * The view and activity used throughout come from BaseActivityPresenter; self-registration is
     * skipped when the view is null.
     */
    public ConfAppointmentPresenter(ConfAppointmentContract.ConfAppointmentView view){
        super(view);
        if (this.view != null){
            this.view.setPresenter(this);
        }
    }

    /**
     * The three lifecycle hooks are empty; the only state this presenter holds is appointId.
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

    @Override
    public void loadConference(ApmtConfGetObject object) {
        // Loading, like the other actions, serves only APMT_CALL objects; any other type, or a
        // missing type, returns without a request or a view update.
        if (object == null || object.confType == null || ApmtBaseObject.ApmtConfType.APMT_CALL != object.confType){
            return;
        }
        //Load conf detail
        Logger3.log("tele_conf", TAG, "Load the conference " + object.targetId);
        AppointmentApiImpl.getInstance().getAppointmentProfile(object.toConfGetModel(),
                ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ConfCallbacks.QueryCallback<ApmtConfProfileModel>() {
                    @Override
                    public void onSuccess(ApmtConfProfileModel rlt) {
                        // A null result returns before any view call, so the view gets neither
                        // info nor an error.
                        if (rlt == null){
                            return;
                        }
                        Logger3.log("tele_conf", TAG, "Load conf success, code " + rlt.code);
                        // confInfo stays null for every code except 200, so showConfInfo always
                        // runs. For example, code 500 gives showError("500", cause)
                        // followed by showConfInfo(null).
                        ApmtConfInfo confInfo = null;
                        // intValue() is needed because rlt.code is a boxed value here, unlike the
                        // plain switch on rlt.code in the other callbacks.
                        switch (rlt.code.intValue()){
                            case 200:
                                confInfo = ApmtConfInfo.fromProfileModel(rlt);
                                break;
                            default:
                                if (view != null) {
                                    view.showError(String.valueOf(rlt.code), rlt.cause);
                                }
                                break;
                        }
                        if (view != null){
                            view.showConfInfo(confInfo);
                        }
                    }

                    @Override
                    public void onFailure(String code, String reason, Throwable error) {
                        Logger3.log("tele_conf", TAG, "Load conf failed, code " +
                                code + ", reason" + reason);
                        // A transport failure mirrors the non-200 path: an error first, then null
                        // info so the view leaves its loading state the same way.
                        if (view != null){
                            view.showError(code, reason);
                            view.showConfInfo(null);
                        }
                    }
                }, ConfCallbacks.QueryCallback.class, activity));
    }

    @Override
    public void createAppointment(ApmtConfCreateObject object) {
        if (object == null || ((ApmtBaseObject) object).confType == null || ApmtBaseObject.ApmtConfType.APMT_CALL != ((ApmtBaseObject) object).confType){
            return;
        }
        //Create conf
        Logger3.log("tele_conf", TAG, "Create the conf... ");
        // The request model is built from the create object; the callback type here is
        // ErrorCallback (onSuccess/onFailure), not the QueryCallback of the other requests.
        AppointmentApiImpl.getInstance().createAppointment(object.toCreateModel(),
                ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ConfCallbacks.ErrorCallback<ApmtConfCreateResultModel>() {
                    @Override
                    public void onSuccess(ApmtConfCreateResultModel rlt) {
                        if (rlt == null){
                            return;
                        }
                        Logger3.log("tele_conf", TAG, "Create conf reservation success: " + rlt.code);
                        boolean bSuccess = false;
                        switch (rlt.code){
                            case 200:
                                appointId = rlt.appointId;
                                //Update contact numbers
                                ConfAutoAnswer.getInstance().updateContactNumbers(false, rlt.confNumInfo);
                                bSuccess = true;
                                break;
                            default:
                                if (view != null){
                                    view.showError(String.valueOf(rlt.code), rlt.cause);
                                }
                                break;
                        }

                        // After any non-null result the view always receives onCreateResult, with
                        // true only for code 200.
                        if (view != null){
                            view.onCreateResult(bSuccess);
                        }
                    }

                    @Override
                    public void onFailure(String code, String reason, Throwable error) {
                        Logger3.log("tele_conf", TAG, "Create conf reservation failed: " + code + " , reason " + reason);
                        if (view != null){
                            // The 200 default means a code that does not parse as a long, such as
                            // "timeout", never equals 400080 and falls through to
                            // showError. The code "400080" parses to 400080L and shows the
                            // dialog instead.
                            long localErrCode = 200L;
                            try {
                                localErrCode = Long.parseLong(code);
                            } catch (NumberFormatException e) {
                                Logger6.logException(TAG, e);
                            }
                            if (localErrCode == 400080L) {
                                showNoPrivilegeDialog(object, reason);
                            } else {
                                view.showError(code, reason);
                            }
                            // onCreateResult(false) is still sent when the dialog is shown, so the
                            // view learns of the failure while the dialog decides what happens
                            // next.
                            view.onCreateResult(false);
                        }
                    }
                }, ConfCallbacks.ErrorCallback.class, activity));
    }

    /**
     * Builds a non-cancelable two-button dialog showing the server's reason. The positive button
     * hands the same create object to startVideoConference; the negative button finishes the
     * activity. Nothing is shown if the activity is no longer valid.
     */
    private void showNoPrivilegeDialog(final ApmtConfCreateObject object, String message) {
        if (!ActivityUtils.isActivityValid(activity)) {
            return;
        }

        final DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(activity);
        // One flag picks both the positive button label and the kind of conference started. true
        // gives the audio-conference label and the call-conference branch; false gives the video
        // label and a plain video conference.
        final boolean isTeleConf = ConferenceFeatureFlags.isVideoConfCloseCameraAllFunction();
        final int dialogBtnTextResId = isTeleConf ? R.string.dt_conference_create_audio_conf : R.string.dt_conference_create_video_conf;

        builder.setMessage(message);
        builder.setPositiveButton(dialogBtnTextResId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The builder dismisses the dialog itself, so each button closes it before acting.
                builder.dismissDialog();
                Tracker2.getStatistics().ctrlClicked("call_apmtconf_no_privilege_alert_video_start");
                startVideoConference(object, isTeleConf);
            }
        });
        builder.setNegativeButton(R.string.login_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.dismissDialog();
                activity.finish();
            }
        });
        // The tracker event and show() run only when the builder produced a dialog.
        // setCancelable(false) leaves the two buttons as the only way out.
        AlertDialog dialog = builder.create();
        if (dialog != null) {
            dialog.setCancelable(false);
            Tracker2.getStatistics().ctrlClicked("call_apmtconf_no_privilege_alert");
            builder.show();
        }
    }

    /**
     * Turns the failed appointment into an immediate conference with the same people. The activity
     * is finished on every exit except a null object.
     */
    private void startVideoConference(final ApmtConfCreateObject object, final boolean isTeleConf) {
        if (object == null) {
            return;
        }
        final ApmtConfCreateModel createModel = object.toCreateModel();
        // Without callees there is no one to call, so the screen closes at once instead of
        // starting an empty conference.
        if (createModel == null || createModel.calleeIds == null || createModel.calleeIds.isEmpty()) {
            activity.finish();
            return;
        }
        // The caller goes first, then the callees. For example, callerId 1 and calleeIds [2, 3]
        // give [1, 2, 3] for the profile lookup.
        List<Long> args = new ArrayList<Long>();
        args.add(createModel.callerId);
        args.addAll(createModel.calleeIds);
        ContactUtils.getUserProfileList2(args, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback() {
            @Override
            public void onDataReceived(Object data) {
                List<UserProfileObject> profiles = (List<UserProfileObject>) data;
                if (profiles != null && !profiles.isEmpty()) {
                    List<UserIdentityObject> emps = new ArrayList<UserIdentityObject>();
                    for (UserProfileObject p : profiles) {
                        // Null profiles and those with uid 0 or below are left out, so emps may
                        // hold fewer people than args.
                        if (p != null && p.uid > 0) {
                            UserIdentityObject emp = UserIdentityObject.getUserIdentityObject(p);
                            if (emp != null) {
                                emps.add(emp);
                            }
                        }
                    }

                    // The call-conference launch needs both the flag and biz-call support. With
                    // the flag set but no support, the code drops to the video launch and adds the
                    // camera status extra.
                    if (isTeleConf && TeleConfManager.getInstance().isBizCallSupported()) {
                        Bundle extDatas = new Bundle();
                        extDatas.putInt("conf_type", 2);
                        CallLauncher.goToVoipConf(activity, emps, extDatas);
                    } else {
                        Bundle extDatas = new Bundle();
                        extDatas.putBoolean("isFromService", false);
                        extDatas.putString("message", "conf_caller");
                        extDatas.putInt("conf_video_to_user_type", 1);
                        extDatas.putBoolean("conf_video_auto", true);
                        extDatas.putBoolean("conf_video_3g_remind_flag", false);
                        if (isTeleConf) {
                            extDatas.putInt("conf_video_camera_status", 1);
                        }
                        CallLauncher.goToVideoConfChecked(activity, emps, extDatas);
                    }
                } else {
                    // An empty or null profile list launches nothing and only shows the failure
                    // toast.
                    ActivityUtils.showToast(R.string.conf_txt_create_video_conf_fail);
                }
                // Reached after both the launch and the toast, so the appointment screen closes in
                // every data outcome.
                activity.finish();
            }

            @Override
            public void onProgress(Object data, int progress) {
            }

            @Override
            public void onException(String code, String msg) {
                Logger3.log("tele_conf", TAG, StringUtils2.concat(new String[] {"Create video fail", code, msg}));
                ActivityUtils.showToast(R.string.conf_txt_create_video_conf_fail);
                // A lookup error shows the same toast as an empty result, then closes the screen.
                activity.finish();
            }
        }, DataCallback.class, activity));
    }

    @Override
    public void updateAppointment(ApmtConfUpdateObject object) {
        // Update follows the same APMT_CALL guard and reporting pattern as create, but does not
        // change appointId.
        if (object == null || object.confType == null || ApmtBaseObject.ApmtConfType.APMT_CALL != object.confType){
            return;
        }
        //Update conf reservation
        Logger3.log("tele_conf", TAG, "Update the conf reservation " + object.appointId);
        AppointmentApiImpl.getInstance().updateAppointment(object.toUpdateModel(),
                ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ConfCallbacks.QueryCallback<ApmtConfUpdateResultModel>() {
                    @Override
                    public void onSuccess(ApmtConfUpdateResultModel rlt) {
                        if (rlt == null){
                            return;
                        }
                        Logger3.log("tele_conf", TAG, "Update conf reservation failed: " + rlt.code);
                        boolean bSuccess = false;
                        // Only code 200 sets bSuccess; any other code shows its error, and
                        // onUpdateResult(false) is still sent afterwards.
                        switch (rlt.code){
                            case 200:
                                bSuccess = true;
                                break;
                            default:
                                if (view != null){
                                    view.showError(String.valueOf(rlt.code), rlt.cause);
                                }
                                break;
                        }
                        if (view != null){
                            view.onUpdateResult(bSuccess);
                        }
                    }

                    @Override
                    public void onFailure(String code, String reason, Throwable error) {
                        Logger3.log("tele_conf", TAG, "Update conf reservation failed: " + code + " , reason " + reason);
                        if (view != null){
                            view.showError(code, reason);
                            view.onUpdateResult(false);
                        }
                    }
                }, ConfCallbacks.QueryCallback.class, activity));
    }

    @Override
    public void cancelAppointment(ReservedConfRequestFactory object) {
        // The cancel model comes from the factory's buildCancelModel, and the APMT_CALL guard
        // reads the factory's own fields.
        if (object == null || object.confType == null || ApmtBaseObject.ApmtConfType.APMT_CALL != object.confType){
            return;
        }
        //Cancel the conf reservation
        Logger3.log("tele_conf", TAG, "Cancel the conf reservation " + object.targetId);
        AppointmentApiImpl.getInstance().cancelAppointment(object.buildCancelModel(),
                ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ConfCallbacks.QueryCallback<ApmtConfCancelResultModel>() {
                    @Override
                    public void onSuccess(ApmtConfCancelResultModel rlt) {
                        if (rlt == null){
                            return;
                        }
                        Logger3.log("tele_conf", TAG, "Cancel conf success");
                        boolean bSuccess = false;
                        // As with update, any non-200 code yields an error followed by
                        // onCancelResult(false).
                        switch (rlt.code){
                            case 200:
                                bSuccess = true;
                                break;
                            default:
                                if (view != null){
                                    view.showError(String.valueOf(rlt.code), rlt.cause);
                                }
                                break;
                        }
                        if (view != null){
                            view.onCancelResult(bSuccess);
                        }
                    }

                    @Override
                    public void onFailure(String code, String reason, Throwable error) {
                        Logger3.log("tele_conf", TAG, "Cancel conf reservation failed: " + code + " , reason " + reason);
                        if (view != null){
                            view.showError(code, reason);
                            view.onCancelResult(false);
                        }
                    }
                }, ConfCallbacks.QueryCallback.class, activity));
    }

    /**
     * Returns the id from the latest successful create in this presenter, or null when no create
     * has succeeded.
     */
    @Override
    public String getAppointId() {
        return appointId;
    }
}
