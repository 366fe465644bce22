/*
 * Handles the local member's requests to speak in a conference session. It binds to the session,
 * listens for changes to its own speaker permission, and answers with dialogs or toasts.
 * applySpeak is the entry point: a moderator is handled by a direct MuteOnJoinUtils.setMuted call,
 * and anyone else gets a request dialog or a withdraw dialog, chosen by the stored permission.
 * Confirm actions send through UserAgentService, and failures come back through
 * handleRequestError. Permission updates from the listener go into handlePermission, which
 * compares them with the previous value held in permission. onBind must run before the other
 * calls, and onEnded clears the listener, the dialog and all shared state.
 */
package taurus;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Description :申请发言的处理
 */

public class ApplySpeakManager extends SessionExtra {
    private static final String TAG = "ApplySpeakManager";
    private IConfSession mSession;
    private ConfMember mSelf;
    private UserAgentService mUserAgentService;
    /**
     * True from the moment a confirm action starts a send until its success or failure callback
     * arrives.
     */
    private AtomicBoolean mInRequesting = new AtomicBoolean(false);
    /**
     * Last speaker permission delivered by the listener. While handlePermission runs it still
     * holds the previous value, so it acts as the "old" side of each transition.
     */
    private PermissionInfo permission;
    /**
     * The one dialog this manager tracks. Every show path calls dismissDialog first, so at most
     * one tracked dialog is open at a time.
     */
    private Dialog mDialog;

    /**
     * Returns the instance attached to the session through getExtra, so callers share one manager
     * per session.
     */
    public static ApplySpeakManager get(IConfSession session) {
        return getExtra(session, ApplySpeakManager.class);
    }

    @Override
    protected void onBind(IConfSession session) {
        // Stores the session and self, and fetches UserAgentService for later sends. If getSelf
        // returns null, no listener is registered and no permission updates ever arrive.
        super.onBind(session);
        mSession = session;
        mSelf = session.getSelf();
        if (mSelf != null) {
            mSelf.addPermissionListener(mPermissionListener);
        }
        mUserAgentService = mSession.getComponent(UserAgentService.class);
    }


    @Override
    protected void onEnded() {
        // The listener is removed before mSelf is dropped, because once the reference is null it
        // could no longer be unregistered.
        if (mSelf != null) {
            mSelf.removePermissionListener(mPermissionListener);
            mSelf = null;
        }
        if (mSession != null) {
            mSession = null;
        }
        // The dialog is dismissed and the request flag and stored permission are reset, so a later
        // bind starts with no previous permission.
        dismissDialog();
        mUserAgentService = null;
        mInRequesting.set(false);
        permission = null;
    }

    private ConfMember.PermissionChangeListener mPermissionListener = new ConfMember.PermissionChangeListener() {
        @Override
        public void onPermissionChanged(String key, PermissionInfo old, PermissionInfo aNew) {
            // Only speaker-permission updates pass: both the event key and aNew.permissionKey must match,
            // and a null aNew is ignored.
            if (key.equals("dingtalk_speaker_permission")) {
                if (aNew == null) {
                    return;
                }
                if (!"dingtalk_speaker_permission".equals(aNew.permissionKey)) {
                    return;
                }
                if (old != null) {
                    DDLog.d(TAG, "onPermissionChange old " + aNew.subState + "-" + aNew.state);
                }
                DDLog.d(TAG, "onPermissionChange " + aNew.subState + "-" + aNew.state);
                // handlePermission runs before permission is overwritten, so inside it
                // this.permission is the old value. For example, stored requesting plus an
                // incoming denied gives the deny toast. Swapping these two lines would compare the
                // new value with itself.
                handlePermission(aNew);
                permission = aNew;
            }
        }
    };

    private void handlePermission(PermissionInfo newPermission) {
        if (newPermission == null) {
            DDLog.d(TAG, "handlePermission newPermission nul");
            return;
        }
        // Hosts never react to their own permission changes, and neither does a session that is
        // missing or not Running.
        if (mSelf.isHost(true)) {
            DDLog.d(TAG, "handlePermission failed: is host");
            return;
        }
        if (mSession == null) {
            DDLog.d(TAG, "handlePermission failed: session null");
            return;
        }
        if (mSession.getState() != IConfSession.ConfState.Running) {
            DDLog.d(TAG, "handlePermission failed: session not running");
            return;
        }
        PermissionInfo oldPermission = this.permission;
        // With no previous value, the first update after binding only seeds permission through the
        // listener and shows nothing.
        if (oldPermission == null) {
            DDLog.d(TAG, "permission null");
            return;
        }
        // From requesting: denied shows the deny toast. Invited calls removeAddresses on the
        // permission key and only logs the outcome. Any other new state does nothing.
        if (oldPermission.isRequesting()) {
            if (newPermission.isDenied()) {
                showMuteDenyToast();
            } else if (newPermission.isInvited()) {
                //申请过程中主持人直接邀请发言的处理
                mUserAgentService.removeAddresses(Collections.singletonList("dingtalk_speaker_permission"), new Callback3() {
                    @Override
                    public void onSuccess3(Object o) {
                        DDLog.d(TAG, "agreeInvitePermission success");
                    }

                    @Override
                    public void onFailure(CallResult result) {
                        DDLog.d(TAG, "agreeInvitePermission failed:" + result.getMessage());
                    }

                });
            }
        } else if (oldPermission.isInvited()) {
            // From invited, only a move to acknowledged continues, and it opens the dialog that
            // offers to act on the host's approval.
            if (!newPermission.isAcknowledged()) {
                DDLog.d(TAG, "onPermissionChange status Inviting error status");
                return;
            }
            showCancelApplyDialog();
        } else if (oldPermission.isAcknowledged()) {
            DDLog.d(TAG, "permission isAcknowledged");
        }
    }

    private void showMutePermitToast() {
        ToastProvider.getProvider().setMode(StringResources.dt_conf_releive_mute_permit_toast);
    }

    private void showMuteDenyToast() {
        ToastProvider.getProvider().setMode(StringResources.dt_conf_releive_mute_deny_toast);
    }

    private void showUnmuteToast() {
        ToastProvider.getProvider().setMode(StringResources.dt_conf_apply_unmute_toast);
    }

    private void showCancelApplyToast() {
        ToastProvider.getProvider().setMode(StringResources.dt_conf_cancel_apply_speak_tip);
    }

    /**
     * A null or empty message falls back to the generic "operation failed, retry later" text.
     */
    private void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastProvider.getProvider().setTitle(msg);
        } else {
            ToastProvider.getProvider().setMode(StringResources.dt_conf_operation_failed_retry_later);
        }
    }

    /**
     * 申请发言
     */
    public void applySpeak() {
        // A member who can moderate needs no approval, so no dialog is shown and setMuted is
        // called at once with self state info.
        if (ConfSessionUtil.canModerate(mSession)) {
            DDLog.d(TAG, StringUtils3.concat("applySpeak by self"));
            MuteOnJoinUtils.setMuted(mSession, true, MemberStateInfo.createSelf());
            return;
        }
        DDLog.d(TAG, StringUtils3.concat("applySpeak status:", this.permission != null ? permission.subState + "-" + permission.state : "null"));
        // A stored requesting permission offers withdrawal. Null or any other state offers a new
        // request.
        if (this.permission != null && this.permission.isRequesting()) {
            showCancelRequestDialog();
        } else {
            showApplySpeakDialog();
        }
    }

    /**
     * 展示申请发言的确认框，点击确认确认后发送申请的promise
     */
    private void showApplySpeakDialog() {
        // 在改开关未开启的时候维持原始逻辑，不对dialog进行单例页面管理
        if (!ConferenceFeatureFlags.isFixBackgroundApplySpeak()) {
            // With the flag on, this check is skipped, and dismissDialog further down replaces any
            // dialog already showing.
            if (mDialog != null && mDialog.isShowing()) {
                DDLog.d(TAG, "showApplySpeakDialog failed: has dialog showing");
                return;
            }
        }

        // 如果业务侧开关打开但是当前在后台，则使用toast提示
        if (ConferenceFeatureFlags.isFixBackgroundApplySpeak() && null != mSession) {
            // Background is judged here by the session's BackgroundStateService. A missing service
            // lets the flow go on to the foreground-activity check.
            BackgroundStateService backgroundStateService = mSession.getComponent(BackgroundStateService.class);
            if (null != backgroundStateService && backgroundStateService.isInBackground()) {
                ToastProvider.getProvider()
                        .setStatusText(AppContextHolder
                                .get()
                                .getContext()
                                .getString(StringResources.dt_conf_open_conf_page_apply_unmute), 2);
                return;
            }
        }

        // With no foreground activity from the lifecycle monitor, the user is told to open the
        // meeting page only when the flag is on. Otherwise the failure is only logged.
        final Activity activity = getForegroundActivity();
        if (activity == null) {
            DDLog.d(TAG, "showApplySpeakDialog failed: not foreground");
            if (ConferenceFeatureFlags.isFixBackgroundApplySpeak()) {
                ToastProvider.getProvider()
                        .setStatusText(AppContextHolder
                                .get()
                                .getContext()
                                .getString(StringResources.dt_conf_open_conf_page_apply_unmute), 2);
            }
            return;
        }
        // Closes any tracked dialog before building the new one, so mDialog never points at two
        // open dialogs.
        dismissDialog();
        DDAppCompatAlertDialog.Builder builder = ApplySpeakDialogFactory.buildApplySpeakDialog(
                activity,
                new Runnable() {
                    @Override
                    public void run() {
                        // The flag is set before the send and cleared in both callbacks. If
                        // mUserAgentService is null it stays true, because no callback will come.
                        mInRequesting.set(true);
                        if (mUserAgentService != null) {
                            // Sends the speaker-permission request. Success shows the "applied to
                            // unmute" toast, and failure goes through handleRequestError.
                            mUserAgentService.sendWithHeaders(Collections.singletonList("dingtalk_speaker_permission"), false, null, new Callback3() {
                                @Override
                                public void onSuccess3(Object data) {
                                    mInRequesting.set(false);
                                    DDLog.d(TAG, "requestPermission success");
                                    showUnmuteToast();
                                }

                                @Override
                                public void onFailure(CallResult error) {
                                    mInRequesting.set(false);
                                    DDLog.d(TAG, StringUtils3.concat("requestPermission failed:", error != null ? error.getMessage() : "null"));
                                    handleRequestError(error);
                                }
                            });
                            // Reported as soon as the send is issued, not when the response
                            // arrives.
                            ClickReporter.reportClick("Inmeeting_menu_bar_unmute_request_to_unmute_request");
                        }
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        // Cancelling the dialog only reports a click. No request is sent.
                        ClickReporter.reportClick("Inmeeting_menu_bar_unmute_request_to_unmute_cancel");
                    }
                });
        // The factory returns null when the activity fails ActivityUtils.isValid.
        if (builder == null) {
            // 虽然弹窗创建失败，但是依然提示用户进入会议页进行申请操作。
            if (ConferenceFeatureFlags.isFixBackgroundApplySpeak()) {
                ToastProvider.getProvider()
                        .setStatusText(AppContextHolder
                                .get()
                                .getContext()
                                .getString(StringResources.dt_conf_open_conf_page_apply_unmute), 2);
            }
            return;

        }
        // Keeps the created dialog so later show calls and onEnded can dismiss it.
        mDialog = builder.create();
        mDialog.show();
        ClickReporter.reportClick("Inmeeting_menu_bar_unmute_request_to_unmute_show_popup");
    }

    private void showCancelApplyDialog() {
        // Reached from handlePermission after an invited-to-acknowledged change. Unlike the
        // request flows, it has no background toast and silently returns without a foreground
        // activity.
        final Activity activity = getForegroundActivity();
        if (activity == null) {
            DDLog.d(TAG, "showCancelApplyDialog failed: not foreground");
            return;
        }
        dismissDialog();
        DDAppCompatAlertDialog.Builder builder = UnmuteByHostDialogFactory.createUnmuteDialog(activity, new Runnable() {
            @Override
            public void run() {
                // Calls setMuted with cause Mic_Apply and three false flags on the member state
                // info.
                MuteOnJoinUtils.setMuted(mSession, true,
                        new MemberStateInfo(
                                ConfMember.StateCause.Mic_Apply,
                                false,
                                false, false));
                ClickReporter.reportClick("Inmeeting_host_approved_unmute_request_applicant_unmute");
            }
        }, new Runnable() {
            @Override
            public void run() {
                ClickReporter.reportClick("Inmeeting_host_approve_unmute_request_applicant_stay_muted");
            }
        });
        // A null builder ends the flow with no toast.
        if (builder == null) {
            return;
        }
        mDialog = builder.create();
        mDialog.show();
        ClickReporter.reportClick("Inmeeting_host_approved_unmute_request_show_popup_for_applicant");
    }

    private void handleRequestError(CallResult error) {
        // A null error shows the generic retry text.
        if (error == null) {
            showToast(null);
            return;
        }
        // Only code "50440" with a non-empty message gets a blocking dialog. For example, the same
        // code with an empty message goes to showToast(""), which shows the generic text.
        if ("50440".equals(error.getCodeText()) && !TextUtils.isEmpty(error.getMessage())) {
            showErrorDialog(error.getMessage());
        } else {
            showToast(error.getMessage());
        }
    }

    /**
     * 获取前台页面
     */
    private Activity getForegroundActivity() {
        // Finds the top activity through the Doraemon "LIFECYCLE" artifact, and returns null when
        // that artifact is absent.
        LifecycleMonitor monitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        if (monitor != null) {
            return monitor.getForegroundTopActivity();
        }
        return null;
    }


    /**
     * Returns false, meaning foreground, when the lifecycle monitor is absent.
     */
    private boolean isInBackground() {
        LifecycleMonitor monitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        if (monitor != null) {
            return monitor.isBackground();
        }
        return false;
    }

    private void showErrorDialog(String message) {

        // This dialog is not stored in mDialog, so dismissDialog and onEnded do not close it.
        // Without a foreground activity the message becomes a toast instead.
        Activity activity = getForegroundActivity();
        if (activity != null) {
            final DDAppCompatAlertDialog.Builder builder = DialogThemes.createDialogBuilder(activity);
            builder.setMessage(message)
                    .setPositiveButton(StringResources.dt_common_i_know, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            builder.dismiss();
                        }
                    })
                    .show();
        } else {
            showToast(message);
        }
    }

    private void showCancelRequestDialog() {
        // 如果业务侧开关打开但是当前在后台，则使用toast提示
        if (ConferenceFeatureFlags.isFixBackgroundApplySpeak() && null != mSession) {
            BackgroundStateService backgroundStateService = mSession.getComponent(BackgroundStateService.class);
            if (null != backgroundStateService && backgroundStateService.isInBackground()) {
                ToastProvider.getProvider()
                        .setStatusText(AppContextHolder
                                .get()
                                .getContext()
                                .getString(StringResources.dt_conf_open_conf_page_apply_unmute), 2);
                return;
            }
        }
        final Activity activity = getForegroundActivity();
        if (activity == null) {
            DDLog.d(TAG, "showCancelApplyDialog failed: not foreground");
            if (ConferenceFeatureFlags.isFixBackgroundApplySpeak()) {
                ToastProvider.getProvider()
                        .setStatusText(AppContextHolder
                                .get()
                                .getContext()
                                .getString(StringResources.dt_conf_open_conf_page_apply_unmute), 2);
            }
            return;
        }
        // Any tracked dialog is closed first, so the withdraw dialog replaces it.
        dismissDialog();
        DDAppCompatAlertDialog.Builder builder = CancelApplyDialogFactory.buildCancelApplyDialog(activity,
                new Runnable() {
                    @Override
                    public void run() {
                        // The first runnable passed to the factory sends the withdrawal to the
                        // permission address. Success shows the cancel tip, failure goes through
                        // handleRequestError, and the flag follows the same rules as the request
                        // flow.
                        mInRequesting.set(true);
                        if (mUserAgentService != null) {
                            mUserAgentService.sendToAddresses(Collections.singletonList("dingtalk_speaker_permission"), new Callback3() {
                                @Override
                                public void onSuccess3(Object data) {
                                    mInRequesting.set(false);
                                    DDLog.d(TAG, "cancelRequestPermission success");
                                    showCancelApplyToast();
                                }

                                @Override
                                public void onFailure(CallResult error) {
                                    mInRequesting.set(false);
                                    DDLog.d(TAG, StringUtils3.concat("cancelRequestPermission failed:", error != null ? error.getMessage() : "null"));
                                    handleRequestError(error);
                                }
                            });
                            ClickReporter.reportClick("Inmeeting_menu_bar_unmute_requested_to_unmute_revoke_request");
                        }
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        // The second runnable only reports a click.
                        ClickReporter.reportClick("Inmeeting_menu_bar_unmute_requested_to_unmute_keep_request");
                    }
                });
        // 虽然弹窗创建失败，但是依然提示用户进入会议页进行申请操作。
        if (builder == null) {
            if (ConferenceFeatureFlags.isFixBackgroundApplySpeak()) {
                ToastProvider.getProvider()
                        .setStatusText(AppContextHolder
                                .get()
                                .getContext()
                                .getString(StringResources.dt_conf_open_conf_page_apply_unmute), 2);
            }
            return;

        }
        // Stored so the next show call or onEnded can dismiss it.
        mDialog = builder.create();
        mDialog.show();
        ClickReporter.reportClick("Inmeeting_menu_bar_unmute_request_to_unmute_show_popup_keep_request");
    }

    private void dismissDialog() {
        // The reference is cleared only when the dialog is showing. A dialog that has already
        // closed stays referenced until the next show call overwrites mDialog.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
