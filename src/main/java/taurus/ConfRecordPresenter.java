/*
 * Presents the conference-record screen: it reads the device call log behind a READ_CALL_LOG
 * permission flow, fetches reserved conference records, and re-enters a past conference from a
 * record. Every result is pushed to the RecordView captured in the constructor, and each use of
 * that view is null-guarded because the view may be absent. Entering a record splits on the
 * embedded flag: embedded records are checked as video conferences (or opened straight away when
 * isMoziConf is set), the rest as VoIP conferences whose members are resolved to user identities
 * before joining. Server answers arrive through callbacks wrapped with the host activity, and both
 * permission dialogs send their button choices back into one shared PermissionResultListener.
 */
package taurus;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.teleconf.data.TeleConfRecordObject;
import com.alibaba.android.teleconf.data.VideoConfInviteObject;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceGetModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceProfileModel;
import com.alibaba.android.teleconf.sdk.idl.model.VoipConferenceGetModel;
import com.alibaba.android.teleconf.sdk.idl.model.VoipConferenceProfileModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Local/remote call record presenter
 *
 */
public class ConfRecordPresenter implements TeleConfRecordContract.RecordPresenter {
    private static final String TAG = ConfRecordPresenter.class.getSimpleName();
    private TeleConfRecordContract.RecordView view;
    /**
     * Taken from the view in the constructor and left null when no view is given; it hosts the
     * permission requests, the dialogs and the callback wrapping.
     */
    private Activity activity;
    /**
     * The one permission requested, reused by the first request and by the re-request from the
     * rationale dialog, both with request code 1.
     */
    private String[] permissions = new String[]{Manifest.permission.READ_CALL_LOG};

    /**
     * Registers this presenter with the view so the view can call back into it. With a null view
     * nothing is registered, activity stays null and every later view update is skipped.
     */
    public ConfRecordPresenter(TeleConfRecordContract.RecordView v) {
        this.view = v;
        if (this.view != null) {
            this.activity = view.getActivity();
            this.view.setPresenter(this);
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onRecordResult(boolean embedded, TeleConfRecordObject record) {
        // A record without recordItem is dropped silently, with no feedback to the view.
        if (record == null || record.recordItem == null) {
            return;
        }
        if (embedded) {
            checkVideoConference(record);
        } else {
            checkVoipConference(record);
        }
    }

    @Override
    public void loadRecords(final int maxCount) {
        // A zero or negative count, or the flag returning false, still answers the view with
        // showRecordList(null) so it always gets a result. For example, maxCount 0 ends here even
        // when the permission is held.
        if (maxCount <= 0 || !ConferenceFeatureFlags.isPasswordJoinSuppressed()) {
            if (view != null) {
                view.showRecordList(null);
            }
            return;
        }
        // We'll check permission first
        if (null != view) {
            // Permission is requested only for an active view on SDK 16 or higher when it is not
            // yet held. In every other case (inactive view, older SDK, permission already held)
            // the log is read directly in the else branch. With a null view nothing happens at
            // all.
            if (view.isActive() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !PermissionHelper.hasPermissions(activity, permissions)) {
                PermissionHelper.requestPermissions(activity, 1, permissions, new PermissionResultListener() {
                    @Override
                    public void showRation() {
                        // Passes this same callback to the rationale dialog, so its Deny button
                        // lands in onDenied below and its Allow button re-requests with this
                        // callback.
                        showGrantPermissionDialog(this);
                    }

                    @Override
                    public void grant() {
                        // Track the action for permission
                        Tracker2.getInstance().commitRateSuccess("TeleConf", "permission_read_call_log");

                        // Reads at most maxCount entries, the same limit as the direct read, and
                        // hands the loaded list to the view.
                        ConfAutoAnswer.getInstance().readCallLog(maxCount, new ConfAutoAnswer.CallLogCallback() {
                            @Override
                            public void onCallLogLoaded(List<CallLogObject> callLogObjects) {
                                if (view != null) {
                                    view.showRecordList(callLogObjects);
                                }
                            }
                        });
                    }

                    @Override
                    public void onDenied() {
                        // Track the action for permission
                        Tracker2.getInstance().commitRateFail("TeleConf", "permission_read_call_log", "-1", "permission denied");

                        // A denial shows the dialog that points to app settings and also sends
                        // null logs, so the view is still answered.
                        showPermissionDeniedDialog();
                        if (null != view) {
                            view.showRecordList(null);
                        }
                    }

                    @Override
                    public void onNeverAsk() {
                        // Unlike onDenied, no dialog is shown here; the view only receives null
                        // logs.
                        if (null != view) {
                            view.showRecordList(null);
                        }
                    }
                });
            } else {
                // Runs without a permission prompt; the result reaches the view in the same way as
                // after a grant.
                ConfAutoAnswer.getInstance().readCallLog(maxCount, new ConfAutoAnswer.CallLogCallback() {
                    @Override
                    public void onCallLogLoaded(List<CallLogObject> callLogObjects) {
                        if (view != null) {
                            view.showRecordList(callLogObjects);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void refreshRecords() {
        // Success logs the record count (0 when the result is null) and forwards the list
        // unchanged; failure forwards null, so the view gets one answer either way.
        ConfManagerImpl.getReservedConfCalendar(Tracker2.wrap(new Callback3<List<ReservedConfRecord>>() {
            @Override
            public void onSuccess3(List<ReservedConfRecord> result) {
                Logger3.log("mozi_conf", TAG, StringUtils2.join("getReservedConfRecords success ", String.valueOf(result != null ? result.size() : 0)));
                if (view != null) {
                    view.showMembers(result);
                }
            }

            @Override
            public void onFailure(CallResult result) {
                Logger3.log("mozi_conf", TAG, StringUtils2.join("getReservedConfRecords fail: ", result.toString()));
                if (view != null) {
                    view.showMembers(null);
                }
            }
        }, Callback3.class, activity));
    }

    /**
     * Opens the conference by callSessionId with no server-side status check, unlike the video and
     * VoIP paths.
     */
    private void enterMoziConference(TeleConfRecordObject model) {
        if (model == null || model.recordItem == null) {
            return;
        }
        VideoConfNavigator.getInstance().joinConfById(activity, model.recordItem.callSessionId);
    }

    private void checkVideoConference(final TeleConfRecordObject model) {
        if (model == null || model.recordItem == null) {
            return;
        }
        // Records flagged isMoziConf skip the profile request entirely.
        if (model.recordItem.isMoziConf) {
            enterMoziConference(model);
            return;
        }
        VideoConferenceGetModel getModel = new VideoConferenceGetModel();
        // The session ID is passed on as a string, while the VoIP path parses it to a long first.
        getModel.conferenceId = model.recordItem.callSessionId;
        VideoConferenceApi.getVideoConferenceProfile(getModel, Tracker2.wrap(new ConfCallbacks.StateCallback<VideoConferenceProfileModel>() {
            @Override
            public void onSuccess(VideoConferenceProfileModel obj) {
                if (obj == null) {
                    return;
                }
                Logger3.log("tele_conf", TAG, "Check video conf " + obj.code);
                // Only a parsed code of 200 goes on to inspect the conference. Any other code
                // shows the server cause through ActivityUtils rather than the view, and only when
                // a cause is present.
                int intCode = LongParser.toInt(obj.code);
                if (200 == intCode) {
                    ApmtConfInfo confInfo = ApmtConfInfo.fromVideoConferenceProfile(obj);
                    if (confInfo != null) {
                        // Three outcomes: running with statusCode 200 joins; running with another
                        // status shows that status only when it has a message; not running reports
                        // the conference as ended and marks the record unavailable.
                        if (confInfo.confInProcessing) {
                            Logger3.log("tele_conf", TAG, StringUtils2.join("Video conf running ", String.valueOf(confInfo.memberJoinStatus), ",", confInfo.memberJoinStatusDesc));
                            if (confInfo.memberJoinStatus == 200) {
                                Bundle bundle = new Bundle();
                                // The join passes this message in the bundle together with the
                                // invite built from the profile details.
                                bundle.putString("message", "conf_caller:conf_calling");

                                VideoConfInviteObject inviteObject = VideoConfInviteObject.fromIDL(obj.vConfDetailInfosModel);
                                CallLauncher.joinVideoConfLegacy(inviteObject, bundle);
                            } else if (!TextUtils.isEmpty(confInfo.memberJoinStatusDesc)) {
                                if (null != view) {
                                    view.showErrorWithCode(String.valueOf(confInfo.memberJoinStatus), confInfo.memberJoinStatusDesc);
                                }
                            }
                        } else {
                            Logger3.log("tele_conf", TAG, "Video conf has ended");
                            // The ended message defaults to the resource tip and is replaced by
                            // the server statusMessage when that is non-empty. An empty
                            // statusMessage therefore shows the tip, always with code "200".
                            String reason = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.dt_conference_voip_conf_ending_tip);
                            if (!TextUtils.isEmpty(confInfo.memberJoinStatusDesc)) {
                                reason = confInfo.memberJoinStatusDesc;
                            }
                            if (null != view) {
                                view.showErrorWithCode(String.valueOf(200), reason);
                                view.onConfUnavailable(model);
                            }
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(obj.cause)) {
                        ActivityUtils.showMessage(String.valueOf(intCode), obj.cause);
                    }
                }
            }

            @Override
            public void onFailure(String code, String reason, Throwable exception) {
                Logger3.log("tele_conf", TAG, "Load video conf failed, code " + code + ", reason" + reason);
                // The error is shown only when a reason exists, but onConfUnavailable is always
                // called when a view exists, so a failed lookup always marks the record
                // unavailable.
                if (!TextUtils.isEmpty(reason) && null != view) {
                    view.showErrorWithCode(code, reason);
                }

                if (null != view) {
                    view.onConfUnavailable(model);
                }
            }
        }, ConfCallbacks.StateCallback.class, activity));
    }

    private void checkVoipConference(final TeleConfRecordObject model) {
        if (model == null || model.recordItem == null) {
            return;
        }
        VoipConferenceGetModel getModel = new VoipConferenceGetModel();
        // A session ID that parses to zero or below ends the check here, with no request and no
        // view feedback.
        getModel.conferenceId = LongParser.toLong(model.recordItem.callSessionId);
        if (getModel.conferenceId <= 0) {
            return;
        }
        VideoConferenceApi.getVoipConferenceProfile(getModel, Tracker2.wrap(new ConfCallbacks.StateCallback<VoipConferenceProfileModel>() {
            @Override
            public void onSuccess(VoipConferenceProfileModel obj) {
                if (obj == null) {
                    return;
                }
                Logger3.log("tele_conf", TAG, "Check voip conf " + obj.code);
                int intCode = LongParser.toInt(obj.code);
                if (200 == intCode) {
                    ApmtConfInfo confInfo = ApmtConfInfo.fromVoipConferenceProfile(obj);
                    if (confInfo != null) {
                        if (confInfo.confInProcessing) {
                            Logger3.log("tele_conf", TAG, StringUtils2.join("VoIP conf running ", String.valueOf(confInfo.memberJoinStatus), ",", confInfo.memberJoinStatusDesc));

                            if (confInfo.memberJoinStatus == 200) {
                                // Joining needs user identities, so it goes through a profile
                                // lookup instead of launching directly.
                                joinVoipConfByProfile(obj);
                            } else if (!TextUtils.isEmpty(confInfo.memberJoinStatusDesc)) {
                                if (null != view) {
                                    view.showErrorWithCode(String.valueOf(confInfo.memberJoinStatus), confInfo.memberJoinStatusDesc);
                                }
                            }
                        } else {
                            Logger3.log("tele_conf", TAG, "VoIP conf has ended");
                            String reason = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.dt_conference_voip_conf_ending_tip);
                            if (!TextUtils.isEmpty(confInfo.memberJoinStatusDesc)) {
                                reason = confInfo.memberJoinStatusDesc;
                            }
                            if (null != view) {
                                view.showErrorWithCode(String.valueOf(200), reason);
                                view.onConfUnavailable(model);
                            }
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(obj.cause)) {
                        ActivityUtils.showMessage(String.valueOf(intCode), obj.cause);
                    }
                }
            }

            @Override
            public void onFailure(String code, String reason, Throwable exception) {
                Logger3.log("tele_conf", TAG, "Load video conf failed, code " + code + ", reason" + reason);
                if (!TextUtils.isEmpty(reason) && null != view) {
                    view.showErrorWithCode(code, reason);
                }

                // As on the video path, any request failure marks the record unavailable, whether
                // or not a reason was shown.
                if (null != view) {
                    view.onConfUnavailable(model);
                }
            }
        }, ConfCallbacks.StateCallback.class, activity));
    }

    /**
     * Builds the member list from the callees plus the caller, without duplicating the caller. For
     * example, calleeIds [5, 7] with caller 5 gives [5, 7], while caller 9 gives [5, 7, 9]. The
     * profiles are fetched asynchronously and the join happens only once they arrive.
     */
    private void joinVoipConfByProfile(final VoipConferenceProfileModel profile) {
        if (profile == null || profile.vConfDetailInfosModel == null) {
            Logger3.log("tele_conf", TAG, "invalid conf info");
            return;
        }

        List<Long> allMembers = new ArrayList<>();
        if (null != profile.vConfDetailInfosModel.calleeIds && !profile.vConfDetailInfosModel.calleeIds.isEmpty()) {
            allMembers.addAll(profile.vConfDetailInfosModel.calleeIds);
        }
        if (!allMembers.contains(profile.vConfDetailInfosModel.callerId)) {
            allMembers.add(profile.vConfDetailInfosModel.callerId);
        }

        ContactUtils.getUserProfileList2(allMembers, new DataCallback() {
            @Override
            public void onProgress(Object object, int progress) {
                // Empty
            }

            @Override
            public void onDataReceived(Object data) {
                // The received data is cast to a list of UserProfileObject before being processed.
                onProfilesLoaded((List<UserProfileObject>) data);
            }

            @Override
            public void onException(String code, String reason) {
                // A lookup exception is only logged; no join happens and the view is not told.
                Logger3.log("tele_conf", TAG, "Exp on pulling members");
            }

            public void onProfilesLoaded(List<UserProfileObject> result) {
                if (null != result && !result.isEmpty()) {
                    Logger3.log("tele_conf", TAG, "Join voip-conf by profile");
                    UserIdentityObject caller = null;
                    List<UserIdentityObject> callees = new ArrayList<UserIdentityObject>();

                    // Null profiles are skipped. The profile whose uid equals callerId becomes the
                    // caller and every other profile becomes a callee. When no profile matches,
                    // caller stays null.
                    for (UserProfileObject pro : result) {
                        if (null == pro) {
                            continue;
                        }

                        if (pro.uid == profile.vConfDetailInfosModel.callerId.longValue()) {
                            caller = UserIdentityObject.getUserIdentityObject(pro);
                        } else {
                            callees.add(UserIdentityObject.getUserIdentityObject(pro));
                        }
                    }

                    // Let's update the conference's info
                    ConferenceInfo2.getInstance().setConfId(LongParser.toLong(profile.vConfDetailInfosModel.conferenceId));
                    // Caller, host, nickname and media ID are written only when the caller's
                    // profile was found; otherwise those fields keep whatever ConferenceInfo2
                    // already held.
                    if (caller != null) {
                        ConferenceInfo2.getInstance().setCallerId(caller.uid);
                        ConferenceInfo2.getInstance().setHostId(caller.uid);
                        ConferenceInfo2.getInstance().setCallerNick(caller.nick);
                        ConferenceInfo2.getInstance().setCallerMediaId(caller.mediaId);
                    }
                    ConferenceInfo2.getInstance().setConfType(2);
                    // The flag is set when no caller was resolved or the caller is the current
                    // user, and cleared otherwise.
                    if (null == caller || caller.uid == ContactUtils.getCurrentUid2()) {
                        ConferenceInfo2.getInstance().setFlagged(true);
                    } else {
                        ConferenceInfo2.getInstance().setFlagged(false);
                    }
                    // The same constant goes to ConferenceInfo2 here and to the launcher call
                    // below, so the two stay equal.
                    ConferenceInfo2.getInstance().setTimestamp(263338292L);

                    // The count passed is the number of resolved callees. It excludes the caller
                    // and any member whose profile did not come back.
                    CallLauncher.receiveVoipConf(false, 263338292L,
                            callees.size(), caller, callees);
                } else {
                    Logger3.log("tele_conf", TAG, "Get user profile null");
                }
            }
        });
    }

    /**
     * The rationale dialog is shown only while the view is active and an activity exists. Deny
     * runs callback.onDenied, which also shows the settings dialog and sends null logs. Allow
     * re-requests through PermissionRequester with the same request code, permissions and
     * callback.
     */
    private void showGrantPermissionDialog(final PermissionResultListener callback) {
        if (null != view && activity != null && view.isActive()) {
            final DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(activity);
            builder.setTitle(ResourceIds4.StringRes.dt_conference_grant_read_call_record);

            builder.setMessage(ResourceIds4.StringRes.dt_conference_contact_grant_alert_info_calllog)
                    .setNegativeButton(ResourceIds4.StringRes.dt_permission_deny, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            builder.dismiss();

                            if (null != callback) {
                                callback.onDenied();
                            }
                        }
                    }).
                    setPositiveButton(ResourceIds4.StringRes.dt_permission_allow, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            builder.dismiss();

                            PermissionHelper.requestPermissions(activity, 1, permissions, callback);
                        }
                    });

            // Making the dialog non-cancelable means it can only close through one of its two
            // buttons, so the callback always receives one of the two paths.
            builder.setCancelable(false);
            builder.show();
        }
    }

    /**
     * Shown after a denial, and only for an active view with an activity. The Cancel button just
     * closes the dialog, while the other button opens the app's system settings page, where the
     * permission can be granted by hand.
     */
    private void showPermissionDeniedDialog() {
        if (null != view && activity != null && view.isActive()) {
            final DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(activity);

            String calllog = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.dt_permission_read_call_log);
            // The localized call-log permission name is formatted into the denial template to
            // build the message.
            String disabledAlert = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.and_conf_permission_deny_message, calllog);
            builder.setMessage(disabledAlert)
                    .setNegativeButton(ResourceIds4.StringRes.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            builder.dismiss();
                        }
                    })
                    .setPositiveButton(ResourceIds4.StringRes.dt_conference_nav_to_settings, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            builder.dismiss();

                            PermissionHelper.openAppSettings(activity);
                        }
                    });
            builder.show();
        }
    }
}
