/*
 * Static helpers for conference sessions: they convert between join intents, join and create
 * requests and live session state, choose display text such as record titles and caller nicks, and
 * show failure dialogs or toasts. Error handling goes through startConfWithErrorHandling, which
 * handles only three codes; when it returns false, callers fall back to showJoinFailureDialog or
 * an error dialog. activateAndMakeCall chains a session refresh into createConf, and rejoinConf
 * chains a delayed info load into navigation. A ReleaseGuard token acquired up front is released
 * from the failure, null-info and join-callback branches. Session statistics maps act as shared
 * state, holding speed-mode flags and the stored error code, message and tips.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.bizframework.ipc.IApiEventListener;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.ConfPreset;
import com.alibaba.android.mozisdk.conf.ConfType;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.Source;
import com.alibaba.android.mozisdk.request.CreateConfRequest;
import com.alibaba.android.mozisdk.request.JoinConfRequest;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.data.ConfRecordItem;
import com.alibaba.android.teleconf.mozi.activity.CreateConfIntent;
import com.alibaba.android.teleconf.mozi.activity.JoinConfIntent;
import com.alibaba.android.teleconf.mozi.v3.video.TeleVideoTalkEndPageFragment;
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey;
import com.alibaba.android.teleconf.mozi.setting.data.item.LayoutMode;
import com.alibaba.dingtalk.telebase.models.MoziConfInfoObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;

import java.util.List;
import java.util.Map;

/**
 * 会议相关 Extension Utils
 */
public class ConfUtils2 extends ConfUtils3 {
    /**
     * Log tag shared by the DDLog and Logger6 calls below.
     */
    private static final String TAG = "ConfUtils";
    
    /**
     * 错误码为 55001 / 55003 / 66001 时弹出对应的提示对话框
     * 
     * @param context 上下文
     * @param result 错误结果（包含错误码）
     * @return true 如果对话框已处理该错误，否则 false
     */
    public static boolean startConfWithErrorHandling(final Context context, final CallResult result, final Runnable cancelCallback, final Runnable okCallback) {
        // Delegates with no second pair of callbacks, so the dialog helper receives null for those
        // two.
        return startConfWithErrorHandling(context, result, cancelCallback, okCallback, null, null);
    }

    public static boolean startConfWithErrorHandling(final Context context, final CallResult result, final Runnable cancelCallback,
                                              final Runnable okCallback, final Runnable cantcelCallback2, final Runnable okCallback2) {
        // Returns false without showing anything for a null context or result, or for any code
        // other than 55001, 55003 and 66001; callers treat false as the cue to show their own
        // dialog.
        if (context == null || result == null || (!"55001".equals(result.getCodeText()) && !"55003".equals(result.getCodeText()) && !"66001".equals(result.getCodeText()))) {
            return false;
        }

        final Context context2;
        // A non-Activity context, or one ActivityUtils deems invalid, cannot host a dialog, so the
        // foreground top activity from the LIFECYCLE artifact is used instead; if that artifact is
        // absent the helper is handed null.
        if (!(context instanceof Activity) || !ActivityUtils.isActivityValid((Activity) context)) {
            LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
            if (lifecycleMonitor == null) {
                context2 = null;
            } else {
                context2 = lifecycleMonitor.getForegroundTopActivity();
            }
        } else {
            context2 = context;
        }

        // Code 55003 gets OverUseAlertData and the other two codes get ConfButtonListData, both
        // built from the result message; the return value is whatever
        // RemoteConfigDialogHelper.show reports.
        return RemoteConfigDialogHelper.show(context2,
                "55003".equals(result.getCodeText()) ? new OverUseAlertData(result.getMessage()) : new ConfButtonListData(result.getMessage()),
                cancelCallback, okCallback, cantcelCallback2, okCallback2);
    }

    /**
     * 返回 incoming 资源 id
     */
    public static int getFragmentsTag() {

        // Returns the RingtoneType.incoming constant for every caller.
        return AppResources4.RingtoneType.incoming;
    }
    
    /**
     * 用会议信息填充加入会议 Intent
     * 
     * @param intent 加入会议 Intent
     * @param info 会议信息
     */
    public static void fillJoinIntent(JoinConfIntent intent, MoziConfInfoObject info) {
        // Either argument null leaves the intent untouched.
        if (info == null || intent == null) {
            return;
        }
        // Copies references only; confType and the mic, camera and audio fields are not set here,
        // so callers fill them separately.
        intent.confId = info.confId;
        intent.bizType = info.bizType;
        intent.confTitle = info.title;
        intent.callerId = info.callerId;
        intent.extInfo = info.extInfo;
        intent.roomCode = info.roomCode;
        intent.activeConfMembers = info.activeConfMembers;
    }
            
    /**
     * JoinConfIntent 转 JoinConfRequest
     * @param intent 加入会议 Intent
     * @return JoinConfRequest
     */
    public static JoinConfRequest toJoinConfRequest(JoinConfIntent intent) {
        if (intent == null) {
            return null;
        }
        
        // 创建会议请求
        JoinConfRequest request = new JoinConfRequest(intent.confId, ConfType.parse(intent.confType), intent.bizType, intent.confTitle, intent.callerId);
        
        // 设置会议参数
        if (request.getPreset() != null) {
            // Intent flags are negative (closeMic) and preset flags positive (micOpen), hence the
            // inversions; a null preset skips all three settings.
            request.getPreset().setMicOpen(!intent.closeMic);
            request.getPreset().setCameraOpen(!intent.closeCamera);
            request.getPreset().setAudioType(intent.audioType);
        }
        
        request.setExtInfo(intent.extInfo);
        
        return request;
    }
    
    /**
     * JoinConfRequest 转 JoinConfIntent
     * @param request 加入会议请求
     * @return JoinConfIntent
     */
    public static JoinConfIntent toJoinConfIntent(JoinConfRequest request) {
        if (request == null) {
            return null;
        }
        
        JoinConfIntent intent = new JoinConfIntent();
        intent.confId = request.getConfId();
        // A null conf type becomes a null string rather than the text "null".
        intent.confType = (request.getConfType() != null ? request.getConfType().toString() : null);
        intent.bizType = request.getBizType();
        intent.confTitle = request.getConfTitle();
        intent.callerId = request.getCallerId();
        
        ConfPreset preset = request.getPreset();
        // Reverse of toJoinConfRequest: the preset open flags flip back into close flags, and
        // audioType is stored by enum name.
        intent.closeMic = !preset.isMicOpen();
        intent.closeCamera = !preset.isCameraOpen();
        intent.audioType = preset.getAudioType().name();
        
        intent.extInfo = request.getExtInfo();
        
        return intent;
    }
    
    /**
     * IConfSession 转 JoinConfIntent
     * @param session 会议会话
     * @return JoinConfIntent
     */
    public static JoinConfIntent toJoinConfIntent(IConfSession session) {
        if (session == null) {
            return null;
        }
        
        JoinConfIntent intent = new JoinConfIntent();
        intent.confId = session.getLocalUserId();
        intent.confType = String.valueOf(session.getConfType());
        // Missing conf info gives an empty title rather than null.
        intent.confTitle = session.getConfInfo() == null ? "" : session.getConfInfo().getMeetingNo();
        
        // Mic, camera and audio type mirror the session's current preset; bizType, callerId and
        // extInfo stay unset.
        ConfPreset preset = session.getPreset();
        intent.closeMic = !preset.isMicOpen();
        intent.closeCamera = !preset.isCameraOpen();
        intent.audioType = preset.getAudioType().name();
        
        return intent;
    }
    
    /**
     * 检测是否是视频会议
     * @param confSession 会话
     * @return true:视频会议
     */
    public static boolean isVideoConf(IConfSession confSession) {
        // Delegates to isVideoTalkType with the VideoConf type and the biz type that
        // ConfExtensionBehavior reads from the session.
        return ConfUtils3.isVideoTalkType(ConfType.VideoConf, ConfExtensionBehavior.getBizType(confSession));
    }
    
    /**
     * 获取会议记录标题
     * @param record 会议记录
     * @return 会议记录标题
     */
    public static String getRecordTitle(ConfRecordItem record) {
        // A null record yields an empty title.
        if (record == null) {
            return "";
        } else if (!TextUtils.isEmpty(record.mConfTitle)) {
            // An explicit conference title wins over any caller-based fallback.
            return record.mConfTitle;
        } else {
            String callerNick = record.callerNick;
            
            // Nick fallbacks in order: the record's callerNick, then the contact profile nick for
            // callerId, then the raw callerNumber.
            if (TextUtils.isEmpty(callerNick)) {
                UserProfileObject user = ContactUtils.getUserProfile2(record.callerId);
                if (user != null) {
                    callerNick = user.nick;
                }
            }
            
            if (TextUtils.isEmpty(callerNick)) {
                callerNick = record.callerNumber;
            }
            
            if (!TextUtils.isEmpty(callerNick)) {
                // For callType 1, StringUtils2.join appends the telephone-title string to the
                // nick; other types format the nick into dt_conf_default_host_title.
                if (record.callType == 1) {
                    return StringUtils2.join(new String[] {callerNick, AppContextHolder.getInstance().getContext().getString(AppResources4.StringIds.dt_conf_history_telephone_title)});
                } else {
                    return AppContextHolder.getInstance().getContext().getString(AppResources4.StringIds.dt_conf_default_host_title, callerNick);
                }
            } else if (record.callType == 1) {
                return AppContextHolder.getInstance().getContext().getString(AppResources4.StringIds.act_title_conference);
            } else {
                return AppContextHolder.getInstance().getContext().getString(AppResources4.StringIds.dt_common_meetings);
            }
        }
    }

    /**
     * 创建会议信息转创建会议请求
     * @param info 创建会议信息
     * @return 创建会议请求
     */
    public static CreateConfRequest toCreateConfRequest(CreateConfIntent info) {
        // Null input yields null, so callers must check before using the request.
        if (info == null) {
            return null;
        }
        
        // 创建会议请求
        CreateConfRequest request = new CreateConfRequest(ConfType.parse(info.confType));
        
        // 开关关闭时默认关闭摄像头
        if (!ConferenceFeatureFlags.isCallModeGateOpen() && request.getPreset() != null) {
            // With the call-mode gate closed, the camera starts off regardless of the intent; a
            // null preset skips this.
            request.getPreset().setCameraOpen(false);
        }

        request.setBizType(info.bizType);
        
            // When isLwpCorpEnabled is false, the nick and title are resolved inline here.
            // Otherwise resolveCallerNick and resolveConfTitle do the work, and they differ only
            // by using getLwpDefaultNick when there is no fromCid.
            if (!GrayUtils.isLwpCorpEnabled()) {
            // 昵称与标题解析逻辑
            boolean isCreateCorpEnabled = ConferenceFeatureFlags.isKeyShowMasterCompanyName();
            String finalCallerNick = info.callerNick;
            
            // Example: fromCid set, callerNick empty and the group-nickname flag on gives
            // CallerNickHelper.resolveNick(fromCid, current uid). With that flag off but the
            // company-name flag on, the same call happens, and without fromCid the default nick is
            // used.
            if (ConferenceFeatureFlags.isAddGroupNicknameEnable() && !StringUtils2.isEmpty(info.fromCid) && StringUtils2.isEmpty(finalCallerNick)) {
                finalCallerNick = CallerNickHelper.resolveNick(info.fromCid, ContactUtils.getCurrentUid2());
            } else if (isCreateCorpEnabled && StringUtils2.isEmpty(finalCallerNick)) {
                if (!StringUtils2.isEmpty(info.fromCid)) {
                    finalCallerNick = CallerNickHelper.resolveNick(info.fromCid, ContactUtils.getCurrentUid2());
                } else {
                    finalCallerNick = CallerNickHelper.getDefaultNick();
                }
            }
            
            // The current user's nick is the last resort, so the request gets a nick whenever
            // ContactUtils has one.
            if (StringUtils2.isEmpty(finalCallerNick)) {
                finalCallerNick = ContactUtils.getCurrentNick2();
            }
            
            request.setCallerNick(finalCallerNick);
            // An empty title is built by ConfTextHelper from the type, biz type, ext info and
            // resolved nick.
            if (StringUtils2.isEmpty(info.confTitle)) {
                request.setConfTitle(ConfTextHelper.buildConfTitle(ConfType.parse(info.confType), info.bizType, info.extInfo, finalCallerNick));
            } else {
                request.setConfTitle(info.confTitle);
            }
        } else {
                String finalCallerNick = resolveCallerNick(info);
            request.setCallerNick(finalCallerNick);
                request.setConfTitle(resolveConfTitle(info, finalCallerNick));
        }
        
        // The conversation id is set only for a non-empty fromCid; otherwise the request keeps its
        // default.
        if (!TextUtils.isEmpty(info.fromCid)) {
            request.setConversationId(info.fromCid);
        }
        
        request.setExtInfo(info.extInfo);
        
        // 设置license扩展字段
        request.setLicense(ConfRoomHelper.toLicenseExtInfo(info.room));
        
        // 设置邀请人员
        for (Long l : info.calleeList) {
            // Null entries in calleeList are skipped, and callees are added as decimal strings;
            // the list itself is iterated directly, so it must be non-null.
            if (l != null) {
                request.addCallee(String.valueOf(l));
            }
        }
        request.setRtcMode(info.rtcMode);
        // The overuse flag and book attributes pass through, so the recreate scheduled by
        // handleJoinFailure can force creation with its booking data.
        request.forceCreateWhenOveruse = info.forceCreateWhenOveruse;
        request.bookAttributes = info.bookAttributes;
        
        return request;
    }

    /**
     * 解析创建者昵称
     * @param info 创建会议信息
     * @return 解析后的创建者昵称
     */
    public static String resolveCallerNick(CreateConfIntent info) {
        // Same fallback chain as the inline branch of toCreateConfRequest, except that with no
        // fromCid and LWP corp enabled, the LWP default nick replaces the generic default.
        String callerNick = info.callerNick;
        
        if (ConferenceFeatureFlags.isAddGroupNicknameEnable() &&
            !StringUtils2.isEmpty(info.fromCid) && StringUtils2.isEmpty(callerNick)) {
            callerNick = CallerNickHelper.resolveNick(info.fromCid, ContactUtils.getCurrentUid2());
        } else if (ConferenceFeatureFlags.isKeyShowMasterCompanyName() && StringUtils2.isEmpty(callerNick)) {
            if (!StringUtils2.isEmpty(info.fromCid)) {
                callerNick = CallerNickHelper.resolveNick(info.fromCid, ContactUtils.getCurrentUid2());
            } else if (GrayUtils.isLwpCorpEnabled()) {
                callerNick = CallerNickHelper.getLwpDefaultNick();
            } else {
                callerNick = CallerNickHelper.getDefaultNick();
            }
        }
        
        // 如果上述逻辑仍未获取到昵称，使用当前用户的昵称作为兜底
        if (StringUtils2.isEmpty(callerNick)) {
            callerNick = ContactUtils.getCurrentNick2();
        }
        
        return callerNick;
    }

    /**
     * 解析会议标题
     * @param info 创建会议信息
     * @param finalCallerNick 创建者昵称
     * @return 解析后的会议标题
     */
    public static String resolveConfTitle(CreateConfIntent info, String finalCallerNick) {
        // A non-empty intent title is returned as is; otherwise ConfTextHelper builds one from the
        // type, biz type, ext info and the given nick.
        if (StringUtils2.isEmpty(info.confTitle)) {
            return ConfTextHelper.buildConfTitle(ConfType.parse(info.confType), info.bizType, info.extInfo, finalCallerNick);
        } else {
            return info.confTitle;
        }
    }

    /**
     * 设置极速模式
     * @param session 会话
     * @param isSpeed 是否开启极速模式
     * @param causeKey 原因
     */
    public static void setSpeedMode(final IConfSession session, boolean isSpeed, final String causeKey) {
        // Sessions that fail isSpeedEligible are left untouched.
        if (!isSpeedEligible(session)) {
            return;
        } else {
            // The current mode is read from a statistics string; a missing entry parses as false,
            // so a first call with isSpeed false changes nothing.
            boolean isSpeed2 = Boolean.parseBoolean(session.getStatistics().get("video_conf_speed_mode"));
            // A request matching the stored mode returns early, so the recorded cause key is not
            // overwritten.
            if(isSpeed2 == isSpeed) {
                return;
            } else {
                // Entering speed mode turns off local video first; member camera states are then
                // set to the opposite of isSpeed, with a null member target.
                if (isSpeed) {
                    session.setVideoEnabled(false, ConfMember.StateCause.Rule);
                }
                session.changeMemberStates(null, !isSpeed, "camera", ConfMember.StateCause.Rule);
                // Cause and mode are written only on an actual change, so the statistics always
                // reflect the last mode applied.
                session.getStatistics().put("k_cause_speed_mode", causeKey);
                session.getStatistics().put("video_conf_speed_mode", String.valueOf(isSpeed));
            }
        }
    }

    /**
     * 激活空白会议并呼叫
     * @param blankConf 未激活的会议
     * @param createConfRequest 呼叫对象
     * @param callback 回调
     */
    public static void activateAndMakeCall(final IConfSession blankConf, final CreateConfRequest createConfRequest, final AbstractCallback callback) {
        // A null session is only logged; the callback gets neither success nor failure.
        if (blankConf == null) {
            DDLog.c(TAG, "activateAndMakeCall blankConf null");
            return;
        }
        // The creation time uses elapsedRealtime, a monotonic clock since boot, and is recorded
        // before the refresh starts.
        blankConf.getStatistics().put("conf_user_create_time", String.valueOf(SystemClock.elapsedRealtime()));
        // Two steps: createConf runs only after refreshSession succeeds. A failure at either step
        // goes to callback.onFailure, and a refresh failure means creation is never attempted.
        ConfEngine.getInstance().refreshSession(blankConf, new Callback3<Object>() {
            @Override
            public void onSuccess3(Object param) {
                DDLog.d(TAG, "activateAndMakeCall activateBlankConf success");
                if (callback != null) {
                    // handle() fires after the refresh but before createConf, so callers see it
                    // even when creation later fails.
                    callback.handle();
                }
                blankConf.setLegacyMode(true);
                // For sessions where isInfoFlagAOrZ holds, the auto-mute setting and the
                // attendance-remind visibility are added to ext info; this changes the caller's
                // request object.
                if (isInfoFlagAOrZ(blankConf)) {
                    createConfRequest.putExtInfo("mute_on_join", String.valueOf(ConfSettings.getMemberAttendConfAutoMuteType()));
                    createConfRequest.putExtInfo("hide_attendance_remind", AttendanceRemindSetting.toStoredValue(AttendanceRemindSetting.isStoredVisible()));
                }
                blankConf.createConf(createConfRequest, new Callback3<Object>() {
                    @Override
                    public void onSuccess3(Object param) {
                        DDLog.d(TAG, "activateAndMakeCall makeCall success");
                        if (callback != null) {
                            callback.onSuccess(param);
                        }
                    }
                    @Override
                    public void onFailure(CallResult result) {
                        DDLog.c(TAG, StringUtils2.join(new String[]{"activateAndMakeCall makeCall fail ", CallResult.toText(result)}));
                        if (callback != null) {
                            callback.onFailure(result);
                        }
                    }
                });
            }
            @Override
            public void onFailure(CallResult result) {
                DDLog.c(TAG, StringUtils2.join(new String[]{"activateAndMakeCall activateBlankConf fail ", CallResult.toText(result)}));
                if (callback != null) {
                    callback.onFailure(result);
                }
            }
        });
    }

    /**
     * 处理加入会议失败：弹出对应提示，结束后释放并关闭页面
     */
    private static void handleJoinFailure(final Activity activity, final IConfSession session, final CallResult result, final ReleaseGuard.Token token) {
        // Teardown shared by every dialog button: it releases the guard token if there is one,
        // calls updateRole(10007) on the session, and finishes the activity only while it is
        // alive.
        Runnable finishRunnable = new Runnable() {
            @Override
            public void run() {
                if (token != null) {
                    token.release();
                }
                if (session != null) {
                    session.updateRole(10007);
                }
                if (ActivityUtils.isActivityAlive(activity)) {
                    activity.finish();
                }
            }
        };
        // A dead activity cannot show a dialog, so teardown runs at once.
        if (!ActivityUtils.isActivityAlive(activity)) {
            finishRunnable.run();
            return;
        }

        final Runnable runnable = finishRunnable;
        // finishRunnable fills every callback slot except the last ok, which is a MapRunnable.
        // When the helper handles the code, this method returns and the dialog owns teardown.
        if (ConfUtils2.startConfWithErrorHandling(activity, result, finishRunnable, finishRunnable, finishRunnable, new MapRunnable() {
            @Override
            public void run() {
                // A plain run forwards null book attributes.
                runWithParams(null);
            }

            @Override
            public void runWithParams(final Map<String, String> bookAttributes) {
                // Tears down first, then after intervalMs creates a new video conference with
                // isRecreate and forceCreateWhenOveruse set and no pre-create. It carries the
                // dialog's book attributes and uses the foreground activity at that moment,
                // because this activity has been finished by then.
                runnable.run();

                // 延迟后强制重新创建视频会议
                MainHandler2.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CreateConfIntent intent = new CreateConfIntent();
                        intent.confType = ConfType.VideoConf.name();
                        intent.bizType = null;
                        intent.isRecreate = true;
                        intent.needPreCreate = false;
                        intent.forceCreateWhenOveruse = true;
                        intent.bookAttributes = bookAttributes;
                        VideoConfNavigator.getInstance().createConf(TeleConfTools.getForegroundActivity(), intent);
                    }
                }, intervalMs);
            }
        })) {
            return;
        }

        // Reached only for codes the helper did not handle. The session end text is preferred; if
        // it is empty, a toast string is chosen by checking info flag C, then A, then X-or-Y, with
        // the generic video failure text as the default.
        if (session != null) {
            String content = ConfTextHelper.getSessionEndText(session);
            if (TextUtils.isEmpty(content)) {
                int failToastResId = AppResources4.StringIds.conf_txt_video_action_fail_toast;
                if (isInfoFlagC(session)) {
                    failToastResId = AppResources4.StringIds.dt_conf_pstn_create_failed;
                } else if (isInfoFlagA(session)) {
                    failToastResId = AppResources4.StringIds.conf_txt_create_failed_toast;
                } else if (isInfoFlagXOrY(session)) {
                    failToastResId = AppResources4.StringIds.dt_mozi_make_call_failed_tips;
                }
                content = StringResolver.getString(failToastResId);
            }
            // The button reads dt_conf_exit_and_retry only when getOnlineMemberCount returns
            // 50413, and dt_common_i_know otherwise; finishRunnable is passed as the callback.
            ConfUtils2.showErrorDialogWithButton(activity, result, content,
                    50413 == session.getOnlineMemberCount() ? ResourceKt.getString3(AppResources4.StringIds.dt_conf_exit_and_retry) : ResourceKt.getString3(AppResources4.StringIds.dt_common_i_know),
                    finishRunnable, true);
        } else {
            // With no session, the generic join-failure dialog is shown.
            showJoinFailureDialog(activity, result, finishRunnable);
        }
    }

    /**
     * 会话失败时的提示
     */
    private static void handleSessionFailure(final Activity activity, final IConfSession session, final CallResult result) {
        // Unlike handleJoinFailure, teardown calls setRetryCount(10007) instead of updateRole, and
        // there is no guard token to release.
        Runnable finishRunnable = new Runnable() {
            @Override
            public void run() {
                if (session != null) {
                    session.setRetryCount(10007);
                }
                if (ActivityUtils.isActivityAlive(activity)) {
                    activity.finish();
                }
            }
        };
        if (!ActivityUtils.isActivityAlive(activity)) {
            finishRunnable.run();
            return;
        }

        // Uses the four-argument overload, so this path has no recreate option; unhandled codes
        // fall through to the generic dialog.
        if (ConfUtils2.startConfWithErrorHandling(activity, result, finishRunnable, finishRunnable)) {
            return;
        }

        showJoinFailureDialog(activity, result, finishRunnable);
    }

    /**
     * On a valid activity, shows a dialog whose dismiss listener runs the callback; otherwise
     * shows a toast by code and runs the callback directly.
     */
    private static void showJoinFailureDialog(final Activity activity, final CallResult result, final Runnable callback) {
        if (ActivityUtils.isActivityValid(activity)) {
            final DDAppCompatAlertDialog.Builder builder = DialogThemes.createDialogBuilder(activity);
            // Example: a result with extra "X" shows X with dt_common_i_know; a null result or
            // empty extra shows dt_conf_join_connect_fail_tips with dt_conf_exit_and_retry.
            boolean hasExtraTips = (result != null && !StringUtils2.isEmpty(result.getExtra()));
            String displayText = hasExtraTips ? result.getExtra() : StringResolver.getString(AppResources4.StringIds.dt_conf_join_connect_fail_tips);
            int buttonText = hasExtraTips ? AppResources4.StringIds.dt_common_i_know : AppResources4.StringIds.dt_conf_exit_and_retry;
            // The dialog is not cancelable, so it closes only through the button, and the dismiss
            // listener stays the single place the callback fires.
            builder.setMessage(displayText)
                    .setCancelable(false)
                    .setTitle(AppResources4.StringIds.dt_conf_join_connect_fail)
                    .setPositiveButton(buttonText, new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(android.content.DialogInterface dialog, int which) {
                            // Dismissing here, rather than calling back, leaves the callback to
                            // the dismiss listener alone.
                            builder.dismiss();
                        }
                    }).setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(android.content.DialogInterface dialog) {
                        if (callback != null) {
                            callback.run();
                        }
                    }
                });
            builder.show();
        } else {
            showErrorToastByCode(result, AppResources4.StringIds.dt_conf_join_connect_fail_tips);
            if (callback != null) {
                callback.run();
            }
        }
    }

    /**
     * 统一呈现加入会议失败时的提示信息。
     */
    public static void showJoinConfFailureTips(final Activity activity, final IConfSession session) {
        // The token is acquired before any dialog so the session is held until teardown; when the
        // session has no ReleaseGuard, the token is null and teardown skips the release.
        ReleaseGuard releaseGuard = ReleaseGuard.get(session);
        ReleaseGuard.Token token = releaseGuard != null ? releaseGuard.acquire("showJoinConfFailureTips end dialog") : null;
        // The code, message and tips are rebuilt from the k_local_ext_error_* statistics entries;
        // session is read directly, so it must be non-null.
        CallResult result = CallResult.ofCode(session.getStatistics().get("k_local_ext_error_code"), session.getStatistics().get("k_local_ext_error_message"));
        result.setExtra(session.getStatistics().get("k_local_ext_error_tips"));
        // 提示为空时使用默认文案
        if (StringUtils3.isBlank(result.getExtra())) {
            result.setExtra(ConfTextHelper.getConnectTimeoutText(session));
        }
        handleJoinFailure(activity, session, result, token);
    }

    /**
     * 判断会议是否结束
     * @param session 会话
     * @return true:已结束 false:未结束
     */
    public static boolean isConfEnded(IConfSession session) {
        // A null session counts as not ended.
        if (session == null) {
            return false;
        }
        
        // True only when getOnlineMemberCount equals one of the eight listed values; the count is
        // fetched again for each comparison.
        return session.getOnlineMemberCount() == 10001
            || session.getOnlineMemberCount() == 10007
            || session.getOnlineMemberCount() == 10008
            || session.getOnlineMemberCount() == 10009
            || session.getOnlineMemberCount() == 10011
            || session.getOnlineMemberCount() == 10013
            || session.getOnlineMemberCount() == 10012
            || session.getOnlineMemberCount() == 50413;
    }
    
    /**
     * 判断当前网络是否可用，如果不可用根据会议类型显示提示
     * @param context 上下文
     * @param confType 会议类型
     */
    public static boolean checkNetworkAvailable(Context context, String confType) {
        // When DoraemonChecker.isAvailable is false, an error dialog is shown and false returned;
        // non-audio types get the make-call no-net warning.
        if (!DoraemonChecker.isAvailable()) {
            // 音频会议断网时 显示提示文案
            if (isAudioConfOrEmpty(confType)) {
                showErrorDialog(context, null, ResourceKt.getString3(AppResources4.StringIds.dt_conf_network_not_reachable_alert),
                    null);
            } else {
                showErrorDialog(context, null, ResourceKt.getString3(AppResources4.StringIds.dt_conference_make_call_no_net_warning),
                    null);
            }
            
            return false;
        }
        
        return true;
    }

    /**
     * 延迟重新加入会议（默认空reason）
     *
     * @param confId 会议 id
     * @param session 当前会议会话
     * @param unusedPermission 传给会话的重试次数
     * @param delayTime 延迟时长（ms）
     */
    public static void rejoinConf(final String confId, final IConfSession session, int unusedPermission, final long delayTime) {
        // Passes an empty reason to the activity listener.
        rejoinConf(confId, session, unusedPermission, delayTime, "");
    }

    /**
     * 延迟重新加入会议（带reason）
     *
     * @param confId 会议 id
     * @param session 当前会议会话
     * @param retryCount 重试次数
     * @param delayTime 延迟时长（ms）
     * @param reason 原因，传给当前页面
     */
    public static void rejoinConf(final String confId, final IConfSession session, int retryCount, final long delayTime, final String reason) {
        // The join intent takes its mic and camera flags from session state and its audio type
        // from AudioDeviceManager, and sets needPreJoin to false.
        final JoinConfIntent joinIntent = new JoinConfIntent();
        joinIntent.confId = confId;
        joinIntent.closeMic = !session.isPaused();
        joinIntent.closeCamera = !session.isRunning();
        joinIntent.needPreJoin = false;
        joinIntent.audioType = AudioDeviceManager.getInstance().getAudioType().name();
        disableConfEndAction(session);

        ReleaseGuard releaseGuard = ReleaseGuard.get(session);
        // The token is held across the delay and released on info-load failure, on null info, or
        // on the join callback's data or exception; releaseGuard is used directly, so the session
        // must have one.
        final ReleaseGuard.Token token = releaseGuard.acquire("rejoin");

        Activity activity = TeleConfHelper.getTopActivity();
        // The top activity is told about the join, with the reason, right away, before the delayed
        // rejoin runs.
        if (activity instanceof ConfSessionListener) {
            ((ConfSessionListener) activity).onSessionJoined(session, reason);
        }

        // The retry count is applied before the delay starts.
        session.setRetryCount(retryCount);
        // After delayTime on the main handler, conf info is loaded by confId; only a non-null
        // result navigates to the join page.
        MainHandler2.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger6.log(TAG, "rejoinConf confId=" + joinIntent.confId + " closeMic=" + joinIntent.closeMic +
                        " closeCamera=" + joinIntent.closeCamera + " audioType=" + joinIntent.audioType);
                ConfManagerImpl.getConfInfoDetail(joinIntent.confId, false, new Callback3<MoziConfInfoObject>() {
                    @Override
                    public void onFailure(CallResult result) {
                        Logger6.log(TAG, StringUtils3.concat(new String[]{"getJoinConfInfo onFail: ", CallResult.toText(result)}));
                        token.release();
                        showErrorToastByCode(result, AppResources4.StringIds.dt_error_lwp_timeout);
                    }

                    @Override
                    public void onSuccess3(MoziConfInfoObject confInfo) {
                        Logger6.log(TAG, "getJoinConfInfo onSuccess");
                        if (confInfo == null) {
                            Logger6.log(TAG, "getJoinConfInfo onSuccess: confInfo is null");
                            ActivityUtils.showToast(AppResources4.StringIds.dt_error_lwp_timeout);
                            token.release();
                        } else {
                            // onProgress is empty, so the token stays held until data or an
                            // exception arrives.
                            joinIntent.joinCallback = new IApiEventListener.Stub() {
                                @Override
                                public void onDataReceived(com.alibaba.android.dingtalkbase.bizframework.ipc.IpcResult ipcResult) throws RemoteException {
                                    token.release();
                                }

                                @Override
                                public void onProgress(com.alibaba.android.dingtalkbase.bizframework.ipc.IpcResult ipcResult, int progress) throws RemoteException {

                                }

                                @Override
                                public void onException(String code, String msg) throws RemoteException {
                                    token.release();
                                }
                            };
                            // Navigation uses the activity in the foreground at this point, not
                            // the one notified earlier.
                            VideoConfNavigator.getInstance().navToJoinConf(TeleConfTools.getForegroundActivity(), joinIntent);
                        }
                    }
                });
            }
        }, delayTime);
    }

    /**
     * 获取会话关联群的 getGroupOwnerId，取不到时返回空字符串
     * @param session 会话
     */
    public static String getCallUrl(IConfSession session) {
        // Returns an empty string for a null session or when no MeetingGroupManager is found;
        // otherwise returns the value of getGroupOwnerId.
        if (session == null) {
            return "";
        }
        MeetingGroupManager manager = ConfSessionUtil.getChatConversation(session);
        if (manager == null) {
            return "";
        }
        return manager.getGroupOwnerId();
    }

    /**
     * 分发数据
     * @param l 事件监听器
     * @param s 数据
     */
    public static void dispatchData(IApiEventListener l, String s) {
        // Does nothing unless the meeting-group gray feature is on.
        if (!GrayFeatures.isClientSupportMeetingGroup()){
            return;
        }
        if (l != null) {
            try {
                // Wraps the string in an IpcResult typed as String; a RemoteException from the
                // binder call is swallowed, so dispatch never throws it.
                com.alibaba.android.dingtalkbase.bizframework.ipc.IpcResult<String> result = new com.alibaba.android.dingtalkbase.bizframework.ipc.IpcResult<String>(s, String.class);
                l.onDataReceived(result);
            } catch (RemoteException e) {
                // 忽略异常
            }
        }
    }

    /**
     * 分发异常
     * @param l 事件监听器
     * @param s 错误码
     * @param s1 错误信息
     */
    public static void dispatchException(IApiEventListener l, String s, String s1) {
        // Same gray-feature gate and swallowed RemoteException as dispatchData.
        if (!GrayFeatures.isClientSupportMeetingGroup()){
            return;
        }
        if (l != null) {
            try {
                l.onException(s, s1);
            } catch (RemoteException e) {
                // 忽略异常
            }
        }
    }

    /**
     * 状态是否为 3、5 或 1
     * @param state the state of the conference
     */
    public static boolean isActiveState(int state) {
        // Example: state 3 returns true and state 2 returns false.
        return state == 3 ||
                state == 5 ||
                state == 1;
    }

    // The kind of call a session is, from its conference type and scene (see ConfUtils3).

    private static String sceneOf(IConfSession session) {
        return session.getConfInfo() == null ? null : session.getConfInfo().getScene();
    }

    /** A one-to-one video call. */
    public static boolean isVideoTalk(IConfSession session) {
        return session != null && ConfUtils3.isVideoTalkType(session.getConfType(), sceneOf(session));
    }

    public static boolean isVideoTalkType(IConfSession session) {
        return isVideoTalk(session);
    }

    public static boolean isVideoTalkSession(IConfSession session) {
        return isVideoTalk(session);
    }

    /**
     * A one-to-one talk (ConfInfo.isTalkSession, which ConfSessionUtil.isRecordingAllowed answers):
     * a voice or cloud call, a single_talk or a VideoTalk.
     */
    public static boolean isTalkSession(IConfSession session) {
        return ConfSessionUtil.isRecordingAllowed(session);
    }

    /** A one-to-one voice call (including cloud calls). */
    public static boolean isAudioTalk(IConfSession session) {
        return session != null && ConfUtils3.isAudioTalkLike(session.getConfType(), sceneOf(session));
    }

    /** A call to a phone number made through the cloud. */
    public static boolean isCloudCall(IConfSession session) {
        return session != null && isCloudCallType(session.getConfType(), sceneOf(session));
    }

    public static boolean isCloudCallSession(IConfSession session) {
        return isCloudCall(session);
    }

    /**
     * A meeting the engine starts by calling its members, a video conference proper or an audio
     * conference: it opens on the conference page at once (no calling page), and a failed call says so.
     */
    public static boolean isMoziCallSession(IConfSession session) {
        return ConfUtils3.isInfoFlagAOrZ(session);
    }

    /** A phone conference: the session was started from a VoIP call switched to phones. */
    public static boolean isPstnConf(IConfSession session) {
        return ConfUtils3.isVoipToPstnStart(session);
    }

    /** A one-to-one talk (voice, cloud call or video), whose ring the single-talk behaviour plays. */
    public static boolean isMoziTalkSession(IConfSession session) {
        return isInfoFlagXOrY(session);
    }

    /** A one-to-one voice call over the network. */
    public static boolean isVoipSession(IConfSession session) {
        return isAudioTalk(session) && !isCloudCall(session);
    }

    /** A call to a phone number (cloud call). */
    public static boolean isPstnSession(IConfSession session) {
        return isCloudCall(session);
    }

    /** Ring played to the caller while a conference calls out: the bundled calling tone. */
    public static int getOutgoingRingUri() {
        return Res.raw.calling_suf;
    }

    /**
     * The talk ended because the other party took a phone call: a peer ended by a phone call hangs up
     * with 65602 (P2pSession maps its local code 23 to it).
     */
    public static boolean isOtherPstnInterrupted(IConfSession session) {
        return isRoomCode65602(session);
    }

    /** The local user manages the meeting: its host, or with includeCoHost also a co-host. */
    public static boolean isEnabledFor(IConfSession session, boolean includeCoHost) {
        return ConfUtils3.isHostOfSession(session, includeCoHost);
    }

    /** isHostOfSession under the name the auto-mute guide asks by. */
    public static boolean isEnabled(IConfSession session, boolean includeCoHost) {
        return isHostOfSession(session, includeCoHost);
    }

    /** The more-settings page offers mute-all in any VideoConf session (isRecoverableSession), not in a VideoTalk. */
    public static boolean isDualView(IConfSession session) {
        return isRecoverableSession(session);
    }

    /** The bar naming who shares a screen is added in any VideoConf session (isRecoverableSession), not in a VideoTalk. */
    public static boolean isShareBarEnabled(IConfSession session) {
        return isRecoverableSession(session);
    }

    /** A member the share bar names: one who is sharing a screen. */
    public static boolean isShareBarMember(ConfMember member) {
        return member != null && member.isScreenSharing();
    }

    /** The speaker layout is made the default in any VideoConf session (isRecoverableSession), not in a VideoTalk. */
    public static boolean isSpeakerModeAvailable(IConfSession session) {
        return isRecoverableSession(session);
    }

    /** A breakout group without a time limit shows no countdown. */
    public static boolean shouldHideDuration(IConfSession session) {
        MeetingGroupManager group = ConfSessionUtil.getChatConversation(session);
        return group == null || group.getTimeout() <= 0;
    }

    /** A direct one-to-one voice call over the network (not a call to a phone number). */
    public static boolean isAudioTalkSingle(IConfSession session) {
        return isVoipSession(session);
    }

    /** isLiveConf under the name the feedback behaviour asks by. */
    public static boolean isLiveSession(IConfSession session) {
        return isLiveConf(session);
    }

    /** A webinar: a meeting whose scene is "webinar". */
    public static boolean isWebinarSession(IConfSession session) {
        return session != null && "webinar".equalsIgnoreCase(sceneOf(session));
    }

    /** A voice-only meeting (an audio conference), joined with the camera off. */
    public static boolean isVoiceOnly(IConfSession session) {
        return ConfTypeUtils.isGroupCall(session);
    }

    /** A one-to-one video call (its settings page is titled as such). */
    public static boolean isVideoTalkConf(IConfSession session) {
        return isVideoTalk(session);
    }

    /** A one-to-one talk (isTalkSession), which has no meeting management. */
    public static boolean isPersonalConf(IConfSession session) {
        return isTalkSession(session);
    }

    /** A meeting proper: a video conference that is not a call to a phone number. */
    public static boolean isMeetingType(IConfSession session) {
        return session != null && session.getConfType() == ConfType.VideoConf && !isCloudCall(session);
    }

    /** The meeting is being broadcast live. */
    public static boolean isLiveConf(IConfSession session) {
        LiveManager liveManager = LiveManager.getLiveManager(session);
        return liveManager != null && liveManager.isLiveRunning();
    }

    /** The host locked the meeting, so a member who is not host or co-host may not invite. */
    public static boolean isInviteDisallowed(IConfSession session) {
        return ConfUtils3.isConfLocked(session) && !ConfUtils3.isHostOfSession(session, true);
    }

    /** A call to a phone number takes nobody else in. */
    public static boolean isAddPeopleDisallowed(IConfSession session) {
        return isCloudCall(session);
    }

    /** The call is running and the other party is in it. */
    public static boolean isConnectedSession(IConfSession session) {
        return session != null && session.getState() == IConfSession.ConfState.Running
                && session.filterMembers(m -> m.getAttendState() == ConfMember.AttendState.Active).size() > 1;
    }

    /** The conference offers its more-settings page: a running meeting, not a one-to-one talk. */
    public static boolean isMoreSettingsAllowed(IConfSession session) {
        return isSessionActive(session) && !isTalkSession(session);
    }

    /** A one-to-one talk (isTalkSession): its floating window stays a moment after it ends, so its end text can be read. */
    public static boolean isDelayedHideConf(IConfSession session) {
        return isTalkSession(session);
    }

    /** A talk that the other party ended by taking a phone call: its floating window stays longer to show why. */
    public static boolean isLongDelayedHideConf(IConfSession session) {
        return isOtherPstnInterrupted(session);
    }

    /** The talk ended because the local user took a phone call (code 23): no end tone over that call. */
    public static boolean shouldSkipEndRingtone(IConfSession session) {
        return session != null && session.getOnlineMemberCount() == 23;
    }

    /**
     * The session's page layout setting is the speaker layout, whose view the display mode manager
     * calls Gallery (the speaker-mode gallery pages): the running page and the member state center
     * switch to it. No session or no layout setting: false.
     */
    public static boolean shouldUseGalleryMode(IConfSession session) {
        if (session == null) {
            return false;
        }
        LayoutModeSetting setting = (LayoutModeSetting) TeleSettings.getSetting(session, TeleSettingKey.PageLayoutMode);
        return setting != null && setting.getValue(LayoutMode.FourGrid) == LayoutMode.Speaker;
    }

    /** A video talk ends on its end page (the other party and the end text) while the result page switch is on. */
    public static boolean isTalkEndPageEnabled(IConfSession session) {
        return session != null && ConfSettings2.isConfResultPageEnabled();
    }

    /**
     * The session ended with an end code whose end text no error dialog shows: the meeting page stays
     * open on the end page with that text instead of finishing.
     */
    public static boolean isEndPageNeeded(IConfSession session) {
        return session != null && session.getSelf() != null && session.getOnlineMemberCount() != 0
                && !SessionErrorDialog.needsErrorDialog(session)
                && !TextUtils.isEmpty(ConfTextHelper.getSessionEndText(session));
    }

    /**
     * Puts the end page in the meeting page's host with the session's end text (no other party: blank
     * avatar and nick, as the video talk's page when the profile is missing); its close button finishes
     * the page.
     */
    public static void showEndPage(FragmentActivity activity, IConfSession session) {
        if (!ActivityUtils.isActivityValid(activity)) {
            return;
        }
        activity.getSupportFragmentManager().beginTransaction()
                .replace(AppResources.ViewIds.tele_video_fragment_host,
                        TeleVideoTalkEndPageFragment.newInstance("", "", ConfTextHelper.getSessionEndText(session)))
                .commitAllowingStateLoss();
    }

    /** The session lists a member besides the local user. */
    public static boolean hasOtherMembers(IConfSession session) {
        if (session == null) {
            return false;
        }
        List<ConfMember> members = session.filterMembers(null);
        if (members != null) {
            for (ConfMember member : members) {
                if (member != null && !member.isSelf()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The call came from a DING: its message id is in the quality stats (what ViewActionHelper.navToDingDetail opens). */
    public static boolean hasDingDetail(IConfSession session) {
        return session != null && session.getQualityStats() != null
                && !TextUtils.isEmpty(session.getQualityStats().getString("ding_message_id"));
    }

    /** A session that exists and has not ended (ConfUtils.isSessionValid with the running check). */
    public static boolean isSessionActive(IConfSession session) {
        return ConfUtils.isSessionValid(session, true);
    }

    /** The local user is a co-host of the meeting. */
    public static boolean isCoHost(IConfSession session) {
        ConfMember self = session == null ? null : session.getSelf();
        return self != null && self.isCohost();
    }

    /** The local user owns the meeting (its owner id is the local user's id). */
    public static boolean isOwner(IConfSession session) {
        ConfMember self = session == null ? null : session.getSelf();
        return self != null && session.getConfInfo() != null
                && TextUtils.equals(self.getUid(), session.getConfInfo().getOwnerId());
    }

    /** The local user is in the main meeting, not in one of its breakout groups. */
    public static boolean isMainConf(IConfSession session) {
        MeetingGroupManager group = ConfSessionUtil.getChatConversation(session);
        return group == null || !group.isGroupJoined();
    }

    /** The local user placed the call of this session. */
    public static boolean isCallerSession(IConfSession session) {
        return session != null && session.getCause() == IConfSession.ConfCause.Call;
    }

    /** The biz types the group create flow knows: a plain video conference (none) and "2". */
    public static boolean isGroupBiz(String bizType) {
        return TextUtils.isEmpty(bizType) || "2".equalsIgnoreCase(bizType);
    }

    public static boolean isSupportedBizType(ConfType confType, String bizType) {
        return confType != null && isGroupBiz(bizType);
    }

    /** Name of the create trace: conf type, then biz type when there is one. */
    public static String buildTraceName(ConfType confType, String bizType) {
        String name = "create_" + (confType == null ? "unknown" : confType.name());
        return TextUtils.isEmpty(bizType) ? name : name + "_" + bizType;
    }

    /** A session this device joined to cast its screen to a meeting room device. */
    public static boolean isProjectionSession(IConfSession session) {
        ConfMember self = session == null ? null : session.getLocalMember();
        return self != null && self.getSource() == Source.Projection;
    }

    /** A create that names a meeting room device to start the meeting in. */
    public static boolean isProjectConfIntent(CreateConfIntent intent) {
        return intent != null && intent.room != null;
    }

    /**
     * An audio conference (isAudioConf): what its callers ask, the pre-join presenter's isVideoConf
     * and the pages' isHost, which draw the camera disabled and refuse to open it.
     */
    public static boolean isVideoConfOfType(ConfType confType, String videoConfType) {
        return isAudioConf(confType, videoConfType);
    }

    /** The session ended with the end code of a conference closed for everyone (10004, "call ended"). */
    public static boolean isEndedByHost(IConfSession session) {
        return session != null && session.getOnlineMemberCount() == 10004;
    }

    /** The session ended because the other side hung up (end code 65200, "remote hung up"). */
    public static boolean isEndedByPeer(IConfSession session) {
        return session != null && session.getOnlineMemberCount() == 65200;
    }

    /** A session of the local business "2" (isLocalBizTwo), for which no talk metrics are sent. */
    public static boolean isLocalOnly(IConfSession session) {
        return isLocalBizTwo(session);
    }

    /** The session is marked for the unified meeting UI: "useUnifyUI" is "1" in its quality stats. */
    public static boolean isUnifyUiConf(IConfSession session) {
        return session != null && session.getQualityStats() != null
                && TextUtils.equals(session.getQualityStats().getString(ConfConstants.KEY_USE_UNIFY_UI),
                ConfConstants.UNIFY_UI_VALUE_1);
    }

    /**
     * A conference started now whose own camera state is kept (the sessions ConfPluginProvider gives a
     * ConfCameraStateBehavior): a VideoConf of a conference scene.
     */
    public static boolean isInstantConf(IConfSession session) {
        return isInfoFlagA(session);
    }

    /** The other sessions ConfPluginProvider keeps the camera state of: a video call (VideoTalk). */
    public static boolean isScheduledConf(IConfSession session) {
        return isVideoTalk(session);
    }

    /** The conference has mute-all on (flag bit 1), so a join from the float view starts with mic and camera off. */
    public static boolean shouldJoinMuted(IConfSession session) {
        return isInfoFlagOne(session);
    }

    /** The Bluetooth route is applied to a call: a talk session (audio call, cloud call, ding or one-to-one talk). */
    public static boolean isBluetoothRoutable(IConfSession session) {
        return session != null && session.getConfInfo() != null && session.getConfInfo().isTalkSession();
    }

    /** The host's forbid-screen-share switch is hidden in a call, where there is no shared screen to govern. */
    public static boolean isForbidScreenShareHidden(IConfSession session) {
        return session == null || session.getConfInfo() == null || session.getConfInfo().isTalkSession();
    }

    /**
     * A member's screen-sharing label is hidden in a call (a talk session), whose shared screen fills
     * the page, and while no session is known.
     */
    public static boolean isShareStatusHidden(IConfSession session) {
        return isForbidScreenShareHidden(session);
    }

    /**
     * After the local member opened the camera: on a low device, offers once to turn off beauty and
     * the virtual background (maybeShowCloseBeautyDialog).
     */
    public static void showCameraOpenedTips(Activity activity, IConfSession session) {
        maybeShowCloseBeautyDialog(activity, session);
    }

    /** When beauty first starts on the page: the same once-per-session offer as showCameraOpenedTips. */
    public static void showBeautyGuide(Activity activity, IConfSession session) {
        maybeShowCloseBeautyDialog(activity, session);
    }

    /**
     * The encrypted-call title is getEncryptionLabel's label for a one-to-one video call; any other
     * session keeps its own title.
     */
    public static boolean shouldHideEncryption(IConfSession session) {
        return !isInfoFlagY(session);
    }

    /**
     * A meeting booked ahead: the share info that the session's ShareInfoService fetched from the
     * server carries a scheduled start (an instant meeting has none), so the QR card can print the
     * booked start and end.
     */
    public static boolean isReservedSession(IConfSession session) {
        ShareInfoService service = session == null ? null : session.getComponent(ShareInfoService.class);
        ShareInfoService.ShareInfo2 shareInfo = service == null ? null : service.getCachedShareInfo();
        return shareInfo != null && shareInfo.scheduleStartTime > 0;
    }

    /**
     * The meeting code and link are withheld while the host keeps the meeting locked (isConfLocked),
     * as the running info panel does; a lock change recomputes it.
     */
    public static boolean isComplianceConf(IConfSession session) {
        return isConfLocked(session);
    }
}
