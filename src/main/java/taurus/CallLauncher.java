/*
 * Static entry points that check a call or conference request and send the user to the matching
 * calling, conference or selection page, filling the launch intent inside an IntentRewriter. Most
 * launchers follow the same order: reject a null context, check the network, run the conflict
 * gate, mark ConferenceState active for one-to-one calls, then navigate. checkCallConflict is the
 * shared gate: it looks at live, free-call, conference, video-conference, voip-conference and mozi
 * session state in a fixed order, and for a running session it shows a toast and reopens that
 * session instead of starting a new one. Business-number calls first resolve a mobile or uid into
 * a UserIdentityObject asynchronously, then end in either startFreeCallWithAgent or
 * startVoipCallWithOptions. Legacy video paths are gated by ConfSettings2 and navigate only after
 * VideoConfReadyHelper runs their runnable.
 */
package taurus;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.model.ExternalRelationObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.mozisdk.conf.ConfPreset;
import com.alibaba.android.teleconf.activities.TeleConfGlobalDialogActivity;
import com.alibaba.android.teleconf.activities.TeleConfWaitingActivity;
import com.alibaba.android.teleconf.activities.TeleVideoControllerConfActivity;
import com.alibaba.android.teleconf.data.ConfRecordItem;
import com.alibaba.android.teleconf.data.VideoConfInviteObject;
import com.alibaba.android.teleconf.data.VoipCallParams;
import com.alibaba.android.teleconf.mozi.template.UiTemplate;
import com.alibaba.android.teleconf.operation.RequestType;
import com.alibaba.android.teleconf.sdk.idl.model.CallTypeEnum;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceListResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferencePullListModel;
import com.alibaba.android.teleconf.widget.InputCodeDialog;
import com.alibaba.dingtalk.oabase.models.OrgMicroAPPObject;
import com.alibaba.dingtalk.telebase.models.TelBizNumInfo;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CallLauncher {
    /**
     * Tag passed to every Logger3 call in this class; it is the simple class name.
     */
    private static final String logTag = CallLauncher.class.getSimpleName();

    /**
     * Opens the permission-checking page with the call type, the conversation id when non-empty,
     * and the chosen users when present. The network check is skipped only for the TYPE_SYS call
     * type, so that type can go on offline while every other type shows the no-network dialog and
     * stops.
     */
    @Deprecated
    public static void checkPermissionAndGo(final Context context, final List<UserIdentityObject> userList, final String conversationId, final int callType) {
        if (null == context) {
            return;
        }
        // 如果发起的是电话请求， 判断当前是否有网络
        if (!ActivityUtils.isNetworkAvailable(context) &&
                callType != CallTypeEnum.TYPE_SYS.valueOf()) {
            showNoNetworkWarning(context);
            return;
        }


        // The conflict check always uses REQUEST_VOIP whatever callType is; a running session is
        // reopened by the gate and this method stops here.
        if (hasCallConflict(context, RequestType.REQUEST_VOIP, userList)) {
            return;
        }

        Logger3.log("tele_conf", logTag, "Goto permission checking page");
        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        navigator.from(context).to("https://qr.app.example/page/checking_permission", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                intent.putExtra("conf_call_to_user_type", callType);
                if (!TextUtils.isEmpty(conversationId)) {
                    intent.putExtra("conversation_id", conversationId);
                }
                if (null != userList) {
                    // The list is cast to ArrayList for the parcelable extra, so callers must pass
                    // an ArrayList; the same cast appears in every launcher below that forwards
                    // choose_user_identities.
                    intent.putParcelableArrayListExtra("choose_user_identities", (ArrayList<? extends Parcelable>) userList);
                }
                return intent;
            }
        });

        // The fade-in transition is applied right after the navigation request; a non-Activity
        // context gets no transition override.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(ResourceIds4.anim.conf_redpacktes_alpha_in, 0);
        }
    }

    /**
     * 跳转到选人页面
     */
    public static void goSelectMember(final Context context, final List<UserIdentityObject> userList, final String conversationId) {
        if (null == context) {
            return;
        }

        // Conflict is checked as REQUEST_SELECT_CALL; unlike the call launchers there is no
        // network check before the selection page opens.
        if (hasCallConflict(context, RequestType.REQUEST_SELECT_CALL, userList)) {
            return;
        }

        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        navigator.from(context).to("https://qr.app.example/page/call_select_member", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                if (!TextUtils.isEmpty(conversationId)) {
                    intent.putExtra("conversation_id", conversationId);
                }
                if (null != userList) {
                    intent.putParcelableArrayListExtra("choose_user_identities", (ArrayList<? extends Parcelable>) userList);
                }
                return intent;
            }
        });
    }

    /**
     * 打开正在呼叫页面
     */
    public static void startFreeCall(final Context context, final UserIdentityObject object, final String conversationId, final boolean isBizCall, final TelBizNumInfo bizNumIfno) {
        // Delegates with an empty agentId, which the callee leaves out of the intent.
        startFreeCallWithAgent(context, object, conversationId, isBizCall, bizNumIfno, "");
    }

    /**
     * Shared end point for one-to-one calls through the calling page: startFreeCall reaches it
     * with an empty agentId and startBizCallWithAgent with isBizCall true. Order matters: null
     * checks, network dialog, conflict check, then common-contact bookkeeping and the active flag,
     * so nothing is recorded for a call that never starts.
     */
    public static void startFreeCallWithAgent(final Context context, final UserIdentityObject object, final String conversationId,
                                              final boolean isBizCall, final TelBizNumInfo bizNumIfno, final String agentId) {
        if (null == context) {
            return;
        }

        // A null target returns silently, with no toast or dialog.
        if (null == object) {
            return;
        }

        if (!ActivityUtils.isNetworkAvailable(context)) {
            showNoNetworkWarning(context);
            return;
        }


        // Arrays.asList wraps the single target for the gate. Because the type is REQUEST_CALL
        // rather than REQUEST_VOIP, a running free call always gets the busy toast here, even when
        // the target is the same user.
        if (hasCallConflict(context, RequestType.REQUEST_CALL, Arrays.asList(object))) {
            return;
        }

        Logger3.log("tele_conf", logTag, "Create free call " + object.uid);
        // The target is stored as a common contact with the current time only after the network
        // and conflict checks have passed.
        ContactUtils.addToCommonlyContact2(context, object.uid, "common_contact_tele", System.currentTimeMillis());

        // Marks a conference as active before navigating; receiveCall, startLegacyVoipCall and
        // recoverCall set the same flag on their own paths.
        ConferenceState.getInstance().setActive(true);

        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        navigator.from(context).to("https://qr.app.example/calling_now.html", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                intent.putExtra("user_id", object.uid);
                intent.putExtra("user_mobile", object.mobile);
                intent.putExtra("user_name", object.displayName);
                intent.putExtra("media_id", object.mediaId);
                if (!TextUtils.isEmpty(agentId)) {
                    intent.putExtra("conf_agentId", agentId);
                }

                if (!TextUtils.isEmpty(conversationId)) {
                    intent.putExtra("conversation_id", conversationId);
                }

                // This message value marks the caller-preparing launch, distinct from conf_callee
                // in receiveCall and conf_talker in recoverCall.
                intent.putExtra("message", "conf_caller:conf_preparing");

                // 邀请方是否支持VoIP
                intent.putExtra("conf_voip_can_support", object.isActive);

                // IP电话
                intent.putExtra("conf_call_be_biz_call", isBizCall);
                // Business number info is attached only when isBizCall is true and info is
                // present; with isBizCall false a passed info object is ignored.
                if (isBizCall && null != bizNumIfno) {
                    intent.putExtra("conf_call_biz_call_info", (Parcelable) bizNumIfno);
                }
                return intent;
            }
        });
    }

    /**
     * 通过手机号呼叫IP电话
     */
    public static void startBizCallByMobile(final Context context, final String mobile,
                                            final TelBizNumInfo info, final VoipCallParams callParams) {
        // Delegates with a null agentId, which startFreeCallWithAgent treats like an empty one and
        // leaves out of the intent.
        startBizCallByMobileWithCallback(context, mobile, info, null, callParams);
    }

    /**
     * 通过手机号呼叫IP电话
     */
    public static void startBizCallByMobileWithCallback(final Context context, final String mobile,
                                                        final TelBizNumInfo info, final String agentId, final VoipCallParams callParams) {
        // Resolves the mobile into a user identity through ContactUtils.createUsersByIdentities2
        // and starts the business call from the callback, so this method returns before any page
        // opens. Both a non-empty mobile and info are required; otherwise it returns silently.
        if (null == context || TextUtils.isEmpty(mobile)) {
            return;
        }

        if (null == info) {
            return;
        }

        // Taken before the lookup so onException can measure how long the request ran.
        final long startTime = System.currentTimeMillis();
        // 手机号转UID
        List<UserIdentityObject> userList = new ArrayList<UserIdentityObject>();
        UserIdentityObject user = new UserIdentityObject();
        user.mobile = mobile;
        // Source is set to 1, one of the two values startBizCallWithAgent keeps a contact's mobile
        // for.
        user.source = 1;
        userList.add(user);
        DataCallback callback = new DataCallback<List<UserIdentityObject>>() {
            @Override
            public void onDataReceived(List<UserIdentityObject> data) {
                handleUserList(data);
            }

            @Override
            public void onException(String errCode, String errorMsg) {
                Logger3.log("tele_conf", logTag, StringUtils2.concat(new String[]{"Create user by mobile ", errCode, ",", errorMsg}));
                // errCodeL stays 0 when errCode is empty or not numeric, and 0 matches neither
                // branch below, so such failures still go on to place the call with the raw
                // mobile.
                long errCodeL = 0;
                boolean isError = false;
                try {
                    if (!TextUtils.isEmpty(errCode)) {
                        errCodeL = Long.parseLong(errCode);
                    }
                } catch (NumberFormatException e) {
                    Logger6.logException(logTag, e);
                }

                // A 408 counts as an error only after more than 5 seconds: a 408 arriving 6000 ms
                // after startTime sets isError, one at 3000 ms leaves it false and the call still
                // starts. Code 11000 counts as an error at any time, unless the input-code dialog
                // below is shown.
                if ((408 == errCodeL && System.currentTimeMillis() - startTime > 5 * 1000) || (11000 == errCodeL)) {
                    isError = true;
                    // 本地号码,且目标号码错误
                    if (11000 == errCodeL && context instanceof Activity && PhoneNumberFormatter.isLocalNumber(mobile) && PhoneNumberFormatter.isBizNumberValid(info)) {
                        String inputText = PhoneNumberFormatter.formatPhoneNumber(info.mNumber);
                        // The area code is the text before the first hyphen of the formatted
                        // business number; for a formatted value such as "010-1234" it becomes
                        // "010". An empty formatted value gives an empty code.
                        final String formatCityCode = !TextUtils.isEmpty(inputText) ? inputText.substring(0, inputText.indexOf("-")) : "";

                        TeleConfMenuManager confMenuMgr = new TeleConfMenuManager((Activity) context);
                        // The dialog's listener starts a separate call attempt with the full
                        // number the user typed, alongside the call started below with the
                        // original mobile.
                        confMenuMgr.showInputCodeDialog(formatCityCode, mobile, new InputCodeDialog.InputCallback() {
                            @Override
                            public void onInput(String fullCode) {
                                startBizCallWithAgent(context, null, fullCode, info, agentId, callParams);
                            }
                        });

                        // Counts how often the city-code prompt is shown.
                        Tracker2.getInstance().ctrlClicked("call_records_keypad_match_city_code_alert");

                        // 弹出区号输入框后仍按原号码继续呼叫
                        isError = false;
                    }
                }

                // Only a late 408, or an 11000 that did not show the dialog, ends in a toast; the
                // server message is preferred and the generic failure text is used only when it is
                // empty.
                if (isError) {
                    String errmsg = AppContextHolder.getInstance().getApplication().getString(ResourceIds4.StringRes.dt_conference_bizcall_make_fail);
                    ActivityUtils.showToast(!TextUtils.isEmpty(errorMsg) ? errorMsg : errmsg);
                } else {
                    // Every other failure passes a null identity, so startBizCallWithAgent builds
                    // one from the mobile for biz calls and returns without action for
                    // VoIP-to-PSTN calls.
                    startBizCallWithAgent(context, null, mobile, info, agentId, callParams);
                }
            }

            @Override
            public void onProgress(Object data, int progress) {
            }

            private void handleUserList(List<UserIdentityObject> userList) {
                // An empty or null result returns silently, with neither a toast nor a call.
                if (null == userList || userList.isEmpty()) {
                    return;
                }

                // Only the first identity is used, since a single identity was requested.
                UserIdentityObject uid = userList.get(0);
                if (null == uid) {
                    return;
                }

                Logger3.log("tele_conf", logTag, "Create biz call by mobile " + uid.uid);
                // Source and mobile are overwritten so the call dials the number that was entered,
                // and the mobile becomes the display name when the resolved profile has none.
                uid.source = 1;
                uid.mobile = mobile;
                if (TextUtils.isEmpty(uid.displayName)) {
                    uid.displayName = mobile;
                }

                startBizCallWithAgent(context, uid, mobile, info, agentId, callParams);
            }
        };

        ContactUtils.createUsersByIdentities2(userList, true, callback);
    }

    /**
     * 通过目标UID呼叫IP电话
     */
    public static void startBizCallByUid(final Context context, long targetUid, final TelBizNumInfo info, final VoipCallParams callParams) {

        // Rejects non-positive uids and business number info that is missing or not marked valid;
        // the profile is then fetched asynchronously and the call starts from its callback.
        if (null == context || targetUid <= 0) {
            return;
        }

        if (null == info || !info.mBeValid) {
            return;
        }

        DataCallback<UserProfileObject> callback = new DataCallback<UserProfileObject>() {
            @Override
            public void onDataReceived(UserProfileObject user) {
                handleProfile(user);
            }

            @Override
            public void onException(String errCode, String errorMsg) {
                Logger3.log("tele_conf", logTag, StringUtils2.concat(new String[]{"Create user by mobile ", errCode, ",", errorMsg}));
                long errCodeL = 0;
                try {
                    if (!TextUtils.isEmpty(errCode)) {
                        errCodeL = Long.parseLong(errCode);
                    }
                } catch (NumberFormatException e) {
                }
                // Code 408 shows the no-network toast; any other code, including an unparsable one
                // left at 0, shows the server message as given.
                if (408 == errCodeL) {
                    ActivityUtils.showToastRes(ResourceIds4.StringRes.dt_conference_no_network_exp);
                } else {
                    ActivityUtils.showToast(errorMsg);
                }

            }

            @Override
            public void onProgress(Object data, int progress) {
            }

            private void handleProfile(UserProfileObject user) {
                if (null == user) {
                    return;
                }
                // The profile becomes an identity and is passed with a null mobile, so a
                // VoIP-to-PSTN call clears the identity's number and a biz call applies the source
                // rules to the profile's own mobile.
                UserIdentityObject uid = UserIdentityObject.getUserIdentityObject(user);
                startBizCall(context, uid, null, info, callParams);
            }
        };
        ContactUtils.getUserProfileInMerge2(targetUid, callback);
    }

    /**
     * Same as startBizCallWithAgent with an empty agentId.
     */
    public static void startBizCall(final Context context, final UserIdentityObject object1, final String mobile, final TelBizNumInfo info, final VoipCallParams callParams) {
        startBizCallWithAgent(context, object1, mobile, info, "", callParams);
    }

    /**
     * Dispatches on info.mCallType: TYPE_BIZ_CALL goes to startFreeCallWithAgent as a business
     * call, TYPE_VOIP_TO_PSTN builds CallOptions for startVoipCallWithOptions, and any other type
     * does nothing.
     */
    public static void startBizCallWithAgent(final Context context, final UserIdentityObject object1, final String mobile,
                                             final TelBizNumInfo info, final String agentId, final VoipCallParams callParams) {
        if (null == info) {
            return;
        }

        if (null == context) {
            return;
        }

        UserIdentityObject object = object1;

        // Without an identity, VoIP-to-PSTN returns because startVoipCallWithOptions needs a
        // target, and a biz call needs the mobile to build a placeholder identity with source 1;
        // other call types keep a null object and fall through without action.
        if (null == object) {
            if (info.mCallType == CallTypeEnum.TYPE_VOIP_TO_PSTN.valueOf()) {
                return;
            }

            if (info.mCallType == CallTypeEnum.TYPE_BIZ_CALL.valueOf()
                    && TextUtils.isEmpty(mobile)) {
                return;
            }

            if (info.mCallType == CallTypeEnum.TYPE_BIZ_CALL.valueOf()) {
                object = new UserIdentityObject();
                object.source = 1;
                object.mobile = mobile;
            }
        }

        // 电会
        if (info.mCallType == CallTypeEnum.TYPE_BIZ_CALL.valueOf()) {
            // 协商呼叫联系人的手机号码
            if (null != object) {
                // Mobile negotiation keeps a number only for sources 1 and 6. Example: an identity
                // with source 3 and a mobile has it cleared; one with source 1 and no mobile takes
                // the mobile argument; one with source 3 and no mobile stays empty.
                if (!TextUtils.isEmpty(object.mobile)) {
                    if (object.source != 1 && object.source != 6) {
                        object.mobile = null;
                    }
                } else {
                    if ((object.source == 1 || object.source == 6) && !TextUtils.isEmpty(mobile)) {
                        object.mobile = mobile;
                    }
                }

                // conversationId is null here and isBizCall is true, so info goes into the calling
                // intent.
                startFreeCallWithAgent(context, object, null, true, info, agentId);
            }
        } else if (info.mCallType == CallTypeEnum.TYPE_VOIP_TO_PSTN.valueOf()) {
            // VoIP-PSTN
            // 协商呼叫联系人的手机号码
            if (!TextUtils.isEmpty(mobile)) {
                // The explicit mobile argument always wins; when it is empty the identity's own
                // number is cleared rather than kept.
                object.mobile = mobile;
            } else {
                object.mobile = null;
            }
            // Both PSTN flags and bizNumberCall are set, and extra carries the business number as
            // a small JSON object, so a number "123" gives {"biz_number": "123"}.
            CallOptions options = new CallOptions(object);
            options.voipToPstn = true;
            options.callToPstn = true;
            options.bizNumberCall = true;
            options.extra = String.format("{\"biz_number\": \"%s\"}", info.mNumber);
            // Only confPreset and startSource are copied from callParams; the callParams field of
            // options itself stays null on this path.
            if (null != callParams) {
                options.confPreset = callParams.confPreset;
                options.startSource = callParams.startSource;
            }
            startVoipCallWithOptions(context, options);
        }
    }

    /**
     * 打开VoIP正在呼叫页面
     */
    public static void startVoipCall(final Context context, final UserIdentityObject object) {
        // Goes through the deprecated chain with voipToPstn true, callToPstn false, no extra and a
        // null conversation id, ending in startVoipCallWithOptions.
        startVoipCallWithExtra(context, object, null);
    }

    /**
     * 不带User-to-User
     */
    public static void receiveCallNoExtra(final Context context, final UserIdentityObject object) {
        // Equivalent to receiveCall with a null uuiData, so no user-to-user extra is added.
        receiveCall(context, object, null);
    }

    /**
     * 接听呼叫，uuiData 不为空时携带 User-to-User 信息
     */
    public static void receiveCall(final Context context, final UserIdentityObject object, final String uuiData) {
        // Opens the calling page as callee. Unlike the outgoing paths it runs no conflict check,
        // and when offline it shows a toast rather than the no-network dialog.
        if (null == context || null == object) {
            return;
        }

        if (!ActivityUtils.isNetworkAvailable(context)) {
            ActivityUtils.showToastRes(ResourceIds4.StringRes.dt_conference_no_network_exp);
            return;
        }
        Logger3.log("tele_conf", logTag, "Receive a call from " + object.uid);
        // Reserved uids are not stored as common contacts; the call still proceeds for them.
        if (!VoipCallManager.getInstance().isReservedUid(object.uid)) {
            ContactUtils.addToCommonlyContact2(context, object.uid, "common_contact_tele", System.currentTimeMillis());
        }

        ConferenceState.getInstance().setActive(true);

        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        navigator.from(context).to("https://qr.app.example/calling_now.html", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                // A non-Activity context has no task to launch into, so Android requires
                // FLAG_ACTIVITY_NEW_TASK in that case.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                Logger3.log("tele_conf", logTag, "Create intent for receiving a call");
                intent.putExtra("user_id", object.uid);
                intent.putExtra("user_mobile", object.mobile);
                intent.putExtra("user_name", object.displayName);
                intent.putExtra("media_id", object.mediaId);
                intent.putExtra("message", "conf_callee");
                // Only null is filtered out here, unlike the TextUtils.isEmpty checks used for
                // conversation ids elsewhere.
                if (uuiData != null) {
                    intent.putExtra("conf_voip_user_to_user", uuiData);
                }
                return intent;
            }
        });
    }

    /**
     * Routes a VoIP call with voipToPstn true and a conversation id through startVoipCallFull;
     * reuseTask is false and no caller id or user-to-user data is set.
     */
    @Deprecated
    public static void startVoipCallWithExtra(final Context context, final UserIdentityObject object, final String conversationId) {
        startVoipCallCompatWithExtra(context, object, null, true, false, null, conversationId);
    }

    /**
     * Builds options with only a conversation id and the engine choice; forceOldEngine true sends
     * the call to startLegacyVoipCall after the shared checks.
     */
    public static void startVoipCallForced(final Context context, final UserIdentityObject object, final String conversationId, boolean forceOldEngine) {
        CallOptions options = new CallOptions(object);
        options.conversationId = conversationId;
        options.useOldEngine = forceOldEngine;
        startVoipCallWithOptions(context, options);
    }

    @Deprecated
    public static void startVoipCallCompat(final Context context, final UserIdentityObject object, final String phone1, final boolean voipToPstn, boolean callPSTN, String extra) {
        startVoipCallCompatWithExtra(context, object, phone1, voipToPstn, callPSTN, extra, null);
    }

    @Deprecated
    public static void startVoipCallCompatWithExtra(final Context context, final UserIdentityObject object, final String phone1, final boolean voipToPstn, boolean callPSTN, String extra, String conversationId) {
        startVoipCallFull(context, object, phone1, voipToPstn, callPSTN, extra, false, null, null, conversationId);
    }

    /**
     * Copies every positional argument into CallOptions; callParams, callToRobot, startSource and
     * confPreset keep their defaults. otherNetwork, callerId, userToUser, reuseTask and
     * conversationId reach an intent only on the legacy engine path.
     */
    @Deprecated
    public static void startVoipCallFull(final Context context, final UserIdentityObject object, String otherNetwork, final boolean voipToPstn, boolean callPSTN, String extra, boolean reuseTask, String callerId, String userToUser, String conversationId) {
        CallOptions options = new CallOptions(object);
        options.otherNetwork = otherNetwork;
        options.voipToPstn = voipToPstn;
        options.callToPstn = callPSTN;
        options.extra = extra;
        options.reuseTask = reuseTask;
        options.callerId = callerId;
        options.userToUser = userToUser;
        options.conversationId = conversationId;
        startVoipCallWithOptions(context, options);
    }

    /**
     * Common end point for outgoing VoIP calls. Order: null checks, network dialog, conflict check
     * as REQUEST_VOIP against the target, then engine choice. Because the type is REQUEST_VOIP, a
     * running free call with the same uid is reopened without the busy toast.
     */
    public static void startVoipCallWithOptions(final Context context, CallOptions options) {
        if (null == context || null == options || null == options.target) {
            return;
        }

        if (!ActivityUtils.isNetworkAvailable(context)) {
            showNoNetworkWarning(context);
            return;
        }

        Logger3.log("tele_conf", logTag, "Create a voip call to " + options.target.uid);

        if (hasCallConflict(context, RequestType.REQUEST_VOIP, Arrays.asList(options.target))) {
            return;
        }

        if (options.useOldEngine) {
            Logger3.log("tele_conf", logTag, "voip forceOldEngine true");
            startLegacyVoipCall(context, options);
            return;
        }

        // The new engine receives only the target uid, a call kind, extra, startSource and
        // confPreset; callToPstn true selects cloud_call, otherwise audio_talk. voipToPstn and the
        // remaining option fields are not passed here.
        VideoConfNavigator.getInstance().startCallConf(context, options.target.uid, options.callToPstn ? "cloud_call" : "audio_talk", options.extra, options.startSource, options.confPreset);
    }

    /**
     * Runs only when VoipCallManager reports ready; otherwise it logs and shows the init failure
     * toast without navigating or marking a conference active.
     */
    private static void startLegacyVoipCall(final Context context, final CallOptions options) {
        if (VoipCallManager.isVoipReady()) {
            if (!VoipCallManager.getInstance().isReservedUid(options.target.uid)) {
                ContactUtils.addToCommonlyContact2(context, options.target.uid, "common_contact_tele", System.currentTimeMillis());
            }

            ConferenceState.getInstance().setActive(true);

            Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
            navigator.from(context).to("https://qr.app.example/calling_now.html", new IntentRewriter() {

                @Override
                public Intent onIntentRewrite(Intent intent) {
                    // NEW_TASK is always set; with reuseTask the added FLAG_ACTIVITY_CLEAR_TASK
                    // clears the existing task before the calling page starts, which Android
                    // honours only together with NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (options.reuseTask) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    }

                    // Alias is preferred for the shown name and an empty alias falls back to nick,
                    // whereas the other launchers send displayName.
                    String userName = TextUtils.isEmpty(options.target.alias) ? options.target.nick : options.target.alias;

                    intent.putExtra("conversation_id", options.conversationId);

                    intent.putExtra("user_id", options.target.uid);
                    intent.putExtra("user_mobile", options.target.mobile);
                    intent.putExtra("user_name", userName);
                    intent.putExtra("media_id", options.target.mediaId);
                    intent.putExtra("message", "conf_caller");
                    intent.putExtra("conf_voip_to_pstn", options.voipToPstn);
                    intent.putExtra("conf_voip_call_to_pstn", options.callToPstn);
                    intent.putExtra("conf_voip_extra", options.extra);
                    intent.putExtra("conf_voip_other_net", options.otherNetwork);
                    intent.putExtra("conf_voip_effective_caller_id", options.callerId);
                    intent.putExtra("conf_voip_user_to_user", options.userToUser);
                    intent.putExtra("conf_voip_call_to_robot", options.callToRobot);
                    intent.putExtra("voip_call_params", options.callParams);
                    return intent;
                }
            });
        } else {
            Logger3.log("tele_conf", logTag, "VoIP call fail without init");
            ActivityUtils.showToastRes(ResourceIds4.StringRes.conf_error_sdk_init_fail);
        }
    }

    /**
     * 恢复当前通话页面
     */
    public static void recoverCall(final Context context, final Bundle bundle) {
        // Reopens the calling page for a call in progress, reading the same keys that
        // checkCallConflict's free-call branch writes. A missing user_id gives 0 and missing
        // booleans give false.
        if (context == null || bundle == null) {
            return;
        }
        final long userId = bundle.getLong("user_id", 0);
        final String userName = bundle.getString("user_name");
        final String mediaId = bundle.getString("media_id");
        final boolean from = bundle.getBoolean("from");
        final boolean voipToPstn = bundle.getBoolean("conf_voip_to_pstn");

        Logger3.log("tele_conf", logTag, "Recover call " + userId);

        ConferenceState.getInstance().setActive(true);

        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        navigator.from(context).to("https://qr.app.example/calling_now.html", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                intent.putExtra("user_id", userId);
                intent.putExtra("user_name", userName);
                intent.putExtra("media_id", mediaId);
                // conf_talker sets this launch apart from the conf_caller and conf_callee launches
                // elsewhere in this class.
                intent.putExtra("message", "conf_talker");
                intent.putExtra("from", from);
                intent.putExtra("conf_voip_to_pstn", voipToPstn);
                return intent;
            }
        });
    }

    /**
     * Opens the conference panel. Offline, it uses NetworkUtils and an error-tips dialog rather
     * than the shared no-network dialog.
     */
    public static void goToConference(final Context context, final List<UserIdentityObject> userList, final Bundle bundle) {

        if (null == context) {
            return;
        }

        if (!ActivityUtils.isAvailable()) {
            DialogUtils3.showErrorTips(context, StringResolver.getString(ResourceIds4.StringRes.dt_net_unreachable_warning));
            return;
        }

        Logger3.log("tele_conf", logTag, "Go to conf.");

        // The conflict check is skipped while a conference already runs, so checkCallConflict's
        // conference branch can call this method with null arguments to bring the panel back
        // without looping into another conflict check.
        if (!ConferenceManager.getInstance().isRunning()) {
            if (hasCallConflict(context, RequestType.REQUEST_CONF_CALL, userList)) {
                return;
            }
        }

        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        navigator.from(context).to("https://qr.app.example/page/conferencePanel", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                // NEW_TASK plus SINGLE_TOP lets a panel already on top of its task receive the
                // intent instead of a second instance being created.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                if (null != bundle) {
                    // Bundle extras go in first, so the chosen users set next replace any
                    // choose_user_identities the bundle carried.
                    intent.putExtras(bundle);
                }
                if (null != userList && !userList.isEmpty()) {
                    intent.putParcelableArrayListExtra("choose_user_identities", (ArrayList<? extends Parcelable>) userList);
                }
                return intent;
            }
        });
    }

    /**
     * Needs a context and at least one of mobile or name. The mobile is preferred and the name is
     * added with it when present; the name alone is used only when the mobile is empty. The
     * trailing 0 is passed to ContactUtils unchanged.
     */
    public static void addExternalContact(final Context context, long orgId, String orgUserMobile, String orgUserName) {
        if (null == context) {
            Logger3.log("tele_conf", logTag, "context is null");
            return;
        }

        if ((TextUtils.isEmpty(orgUserMobile) && TextUtils.isEmpty(orgUserName))) {
            Logger3.log("tele_conf", logTag, "Cannot add external contact");
            return;
        }

        OrgEmployeeExtensionObject orgEmployee = new OrgEmployeeExtensionObject();
        orgEmployee.orgId = orgId;
        if (!TextUtils.isEmpty(orgUserMobile)) {
            Logger3.log("tele_conf", logTag, "Add e-contact by number " + orgUserMobile);
            orgEmployee.orgUserMobile = orgUserMobile;
            if (!TextUtils.isEmpty(orgUserName)) {
                orgEmployee.orgUserName = orgUserName;
            }
        } else if (!TextUtils.isEmpty(orgUserName)) {
            Logger3.log("tele_conf", logTag, "Add e-contact by name " + orgUserName);
            // 手机号为空时
            orgEmployee.orgUserName = orgUserName;
        }
        ContactUtils.navToAddExternalContact(context, orgId, orgEmployee, 0);
    }

    /**
     * A null context falls back to the application context. Unlike hasCallConflict, the bundle
     * reaches checkCallConflict here, so during a live session its conf_caller_id decides whether
     * the request is blocked. The new engine is tried first; the legacy page opens when
     * k_use_old_conf_engine is true or navToVideoConfWithUsers returns false.
     */
    public static void goToVoipConf(final Context context, final List<UserIdentityObject> userList, final Bundle bundle) {

        Context actualContext = context == null ? AppContextHolder.getInstance().getApplication() : context;

        if (!ActivityUtils.isNetworkAvailable(actualContext)) {
            Logger3.log("tele_conf", logTag, "Net is error.");

            showNoNetworkWarning(actualContext);
            return;
        }

        if (checkCallConflict(actualContext, RequestType.REQUEST_CONF_VOIP, userList, bundle)) {
            return;
        }

        Logger3.log("tele_conf", logTag, "Go to voip-conf.");
        boolean useOldConfEngine = bundle != null && bundle.getBoolean("k_use_old_conf_engine", false);
        // With the old-engine flag set, short-circuit evaluation means navToVideoConfWithUsers is
        // never called.
        if (useOldConfEngine || !VideoConfNavigator.getInstance().navToVideoConfWithUsers(actualContext, userList, bundle)) {
            goToVoipConfLegacy(actualContext, userList, bundle);
        }
    }

    /**
     * Opens the legacy voip conference page as caller. No network or conflict checks run here, so
     * callers must run them first as goToVoipConf does.
     */
    public static void goToVoipConfLegacy(final Context actualContext, final List<UserIdentityObject> userList, final Bundle bundle) {
        Logger3.log("tele_conf", logTag, "Go to voip-conf legacy");
        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        navigator.from(actualContext).to("https://qr.app.example/page/voipConference", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                if (null != bundle) {
                    intent.putExtras(bundle);
                }
                if (null != userList && !userList.isEmpty()) {
                    intent.putParcelableArrayListExtra("choose_user_identities", (ArrayList<? extends Parcelable>) userList);
                }
                intent.putExtra("message", "conf_caller");
                return intent;
            }
        });
    }

    /**
     * Always uses the application context and needs a host plus a non-empty user list. Only the
     * caller side runs the conflict check; an incoming invitation with isCallee true opens the
     * page directly.
     */
    public static void receiveVoipConf(final boolean isCallee, final long currentUid, final int confNumber, final UserIdentityObject hostCaller, final List<UserIdentityObject> userList) {

        if (null == hostCaller || null == userList || userList.isEmpty()) {
            return;
        }

        Context actualContext = AppContextHolder.getInstance().getApplication();

        if (!ActivityUtils.isNetworkAvailable(actualContext)) {
            ActivityUtils.showToastRes(ResourceIds4.StringRes.dt_conference_no_network_exp);
            return;
        }

        if (!isCallee) {
            if (hasCallConflict(actualContext, RequestType.REQUEST_CONF_VOIP, userList)) {
                return;
            }
        }

        // The host uid is masked before it is logged.
        Logger3.log("tele_conf", logTag, StringUtils2.concat(new String[]{"Receive a voip conf from ", TeleConfHelper.maskNumber(String.valueOf(hostCaller.uid))}));
        ContactUtils.addToCommonlyContact2(actualContext, hostCaller.uid, "common_contact_tele", System.currentTimeMillis());

        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        navigator.from(actualContext).to("https://qr.app.example/page/voipConference", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                intent.putExtra("user", (Parcelable) hostCaller);
                intent.putParcelableArrayListExtra("choose_user_identities", (ArrayList<? extends Parcelable>) userList);
                intent.putExtra("conf_user_number", confNumber);
                intent.putExtra("conf_to_uid", currentUid);
                // The callee gets conf_callee, while the caller side gets the caller-calling
                // message.
                if (isCallee) {
                    intent.putExtra("message", "conf_callee");
                } else {
                    intent.putExtra("message", "conf_caller:conf_calling");
                }

                return intent;
            }
        });
    }

    /**
     * Same as createWaitingIntent with no user-to-user data.
     */
    public static Intent createWaitingIntentForUser(final Context context, final UserIdentityObject callerIdentity) {
        return createWaitingIntent(context, callerIdentity, null);
    }

    /**
     * 创建等待用户接通对话的intent
     *
     * @param context      上下文
     * @param callerObject 呼叫方
     * @return intent
     */
    public static Intent createWaitingIntent(final Context context, final UserIdentityObject callerObject, final String extra) {
        // Returns null for a null context or caller. The intent targets TeleConfWaitingActivity
        // explicitly and is only built here; the caller must start it. A non-null extra becomes
        // the user-to-user extra.
        if (null == context || null == callerObject) {
            return null;
        }
        Intent intent = new Intent(context, TeleConfWaitingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("user_id", callerObject.uid);
        intent.putExtra("user_mobile", callerObject.mobile);
        intent.putExtra("user_name", callerObject.displayName);
        intent.putExtra("media_id", callerObject.mediaId);
        intent.putExtra("message", "conf_callee");
        if (extra != null) {
            intent.putExtra("conf_voip_user_to_user", extra);
        }

        return intent;
    }

    /**
     * Builds, without starting, an explicit intent to TeleConfWaitingActivity for an incoming voip
     * conference; conf_to_uid is 0 here, while receiveVoipConf passes the current uid.
     */
    public static Intent createVoipConfIntent(final Context context, final int confNumber, final UserIdentityObject hostCaller, final List<UserIdentityObject> userList) {
        if (null == context || null == hostCaller) {
            return null;
        }
        Intent intent = new Intent(context, TeleConfWaitingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        intent.putExtra("user", (Parcelable) hostCaller);
        intent.putParcelableArrayListExtra("choose_user_identities", (ArrayList<? extends Parcelable>) userList);
        intent.putExtra("conf_user_number", confNumber);
        intent.putExtra("conf_to_uid", 0);
        intent.putExtra("message", "conf_callee");

        return intent;
    }

    /**
     * Does nothing unless ConferenceInfo2 reports a running voip conference. It then rebuilds a
     * bundle with the conversation id, a caller identity holding only uid and nick, and the from
     * flag, and reopens the page.
     */
    /** Brings the running video conference back to the front, as its ongoing notification does. */
    public static void openVideoConf(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW,
                android.net.Uri.parse(ConferenceConstants.buildUrl("/page/videoConferenceNew")));
        intent.setPackage(context.getPackageName());
        intent.setComponent(new ComponentName(context, TeleVideoControllerConfActivity.class));
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void recoverVoipConf(Context context) {

        if (!ConferenceInfo2.getInstance().isRunning()) {
            Logger3.log("tele_conf", logTag, "No voip conf running");
            return;
        }

        Context actualContext = context == null ? AppContextHolder.getInstance().getApplication() : context;

        String conversationId = ConferenceInfo2.getInstance().getConversationId();
        boolean from = ConferenceInfo2.getInstance().isFrom();
        final UserIdentityObject userIdentityObject = new UserIdentityObject();
        userIdentityObject.uid = ConferenceInfo2.getInstance().getCallerUid();
        userIdentityObject.nick = ConferenceInfo2.getInstance().getCallerNick();
        Bundle bundle = new Bundle();
        bundle.putString("conversation_id", conversationId);
        bundle.putParcelable("user", userIdentityObject);
        bundle.putBoolean("from", from);
        resumeVoipConf(actualContext, bundle);
    }

    private static void resumeVoipConf(Context context, final Bundle bundle) {
        if (null == bundle) {
            return;
        }
        // A null context falls back to the application context, as in the other resume paths.
        final Context actualContext = context == null ? AppContextHolder.getInstance().getApplication() : context;

        Logger3.log("tele_conf", logTag, "Recover a voip conf");
        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        navigator.from(actualContext).to("https://qr.app.example/page/voipConference", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                if (null != bundle) {
                    intent.putExtras(bundle);
                }
                // The message is written after the bundle extras, so conf_talker replaces any
                // message the bundle held.
                intent.putExtra("message", "conf_talker");
                return intent;
            }
        });
    }

    /**
     * Reached from goToVideoConfChecked after its x86 and empty-list checks. It uses
     * hasCallConflict, so no bundle is seen in the live branch and a video request is blocked
     * whenever a live session is active.
     */
    private static void goToVideoConf(Context context, final List<UserIdentityObject> userList, final Bundle bundle) {
        Context actualContext = context == null ? AppContextHolder.getInstance().getApplication() : context;

        if (!ActivityUtils.isNetworkAvailable(actualContext)) {
            Logger3.log("tele_conf", logTag, "Net is error.");
            showNoNetworkWarning(actualContext);
            return;
        }

        if (hasCallConflict(actualContext, RequestType.REQUEST_CONF_VIDEO, userList)) {
            return;
        }

        Logger3.log("tele_conf", logTag, "Go to video-conf.");
        // Records the create click only after the network and conflict checks pass.
        Tracker2.getInstance().ctrlClicked(null, "videoconf_conf_create_click", null);
        boolean useOldConfEngine = bundle != null && bundle.getBoolean("k_use_old_conf_engine", false);
        // getInt returns 0 for a missing key, so only an explicit 2 forces the legacy path; a null
        // bundle or absent key keeps the new engine.
        boolean hasWebinarParam = bundle != null && 2 == bundle.getInt("conf_video_to_user_type");
        if (useOldConfEngine || hasWebinarParam
            || !VideoConfNavigator.getInstance().navToConfWithUsers(actualContext, userList, bundle)) {
            goToVideoConfLegacy(actualContext, userList, bundle);
        }
    }

    /**
     * Returns at once when legacy video is disabled; otherwise navigation waits until
     * runWhenAliRtcReady runs the runnable, so nothing opens before then.
     */
    public static void goToVideoConfLegacy(final Context context, final List<UserIdentityObject> userList, final Bundle bundle) {
        if (!ConfSettings2.isLegacyVideoConfEnabled()) {
            Logger3.log("tele_conf", logTag, "gotoVideoConfLegacy failed, legacy conf disabled");
            return;
        }
        VideoConfReadyHelper.runWhenAliRtcReady(new Runnable() {
            @Override
            public void run() {
                final String uri;
                // Here the type defaults to 1: a null bundle, a missing key or any value other
                // than 2 opens the videoConferenceNew route, and only 2 opens the
                // videoConferenceController route.
                if (bundle == null || bundle.getInt("conf_video_to_user_type", 1) != 2) {
                    uri = "https://qr.app.example/page/videoConferenceNew";
                } else {
                    uri = "https://qr.app.example/page/videoConferenceController";
                }

                Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                navigator.from(context).to(uri, new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // CLEAR_TOP with NEW_TASK brings an existing instance forward by finishing
                        // what sits above it, and EXCLUDE_FROM_RECENTS keeps the task out of the
                        // recents list.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        if (null != bundle) {
                            intent.putExtras(bundle);
                        }
                        if (null != userList && !userList.isEmpty()) {
                            intent.putParcelableArrayListExtra("choose_user_identities", (ArrayList<? extends Parcelable>) userList);
                        }
                        intent.putExtra("message", "conf_caller");
                        return intent;
                    }
                });
            }
        });
    }

    /**
     * The legacy-enabled and null-invite checks run immediately, but the network and conflict
     * checks run only inside the deferred runnable against the application context, so they see
     * the state at readiness time.
     */
    public static void joinVideoConfLegacy(final VideoConfInviteObject invite, final Bundle bundle) {

        if (!ConfSettings2.isLegacyVideoConfEnabled()) {
            Logger3.log("tele_conf", logTag, "joinVideoConfLegacy failed, legacy conf disabled");
            return;
        }
        if (null == invite) {
            return;
        }
        VideoConfReadyHelper.runWhenAliRtcReady(new Runnable() {
            @Override
            public void run() {
                Application application = AppContextHolder.getInstance().getApplication();
                if (!ActivityUtils.isNetworkAvailable(application)) {
                    ActivityUtils.showToastRes(ResourceIds4.StringRes.dt_conference_no_network_exp);
                    return;
                }

                // The user list is null, so session state alone decides; with a running free call
                // this request type is always blocked.
                if (hasCallConflict(application, RequestType.REQUEST_CONF_VIDEO, null)) {
                    return;
                }

                Logger3.log("tele_conf", logTag, "Receive a video conf ");

                final String uri;
                // The controller route opens only for bizType 1 invites hosted by the current
                // user; every other invite opens the regular route.
                if (invite.bizType == 1 && invite.hostId == ContactUtils.getCurrentUid2()) {
                    uri = "https://qr.app.example/page/videoConferenceController";
                } else {
                    uri = "https://qr.app.example/page/videoConferenceNew";
                }

                Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                navigator.from(application).to(uri, new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        if (null != bundle) {
                            intent.putExtras(bundle);
                        }
                        intent.putExtra("conf_video_from_page", (Parcelable) invite);
                        return intent;
                    }
                });
            }
        });
    }

    /**
     * Builds, without starting, an explicit intent to TeleVideoControllerConfActivity with the same
     * flags and invite extra as joinVideoConfLegacy, but without the legacy-enabled, readiness,
     * network or conflict checks. Returns null for a null context or invite.
     */
    public static Intent createVideoConfIntent(Context context, final VideoConfInviteObject invite, final Bundle bundle) {
        if (null == context || null == invite) {
            return null;
        }

        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, TeleVideoControllerConfActivity.class));

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        if (null != bundle) {
            intent.putExtras(bundle);
        }

        intent.putExtra("conf_video_from_page", (Parcelable) invite);
        return intent;
    }

    /**
     * Reopens the running legacy video conference with conf_talker once ready; no bundle or invite
     * is attached. When legacy video is disabled it only logs.
     */
    public static void recoverVideoConfLegacy(final Context context) {
        if (!ConfSettings2.isLegacyVideoConfEnabled()) {
            Logger3.log("tele_conf", logTag, "recoverVideoConfLegacy failed, legacy conf disabled");
            return;
        }
        VideoConfReadyHelper.runWhenAliRtcReady(new Runnable() {
            @Override
            public void run() {
                final Context actualContext = context == null ? AppContextHolder.getInstance().getApplication() : context;

                Logger3.log("tele_conf", logTag, "Recover a video conf");
                final String uri;
                // The controller route needs room info, a room bizType of 1 and the current user
                // as caller; null room info goes to the regular route.
                if (VideoConfStateHolder.getInstance().getRoomInfo() != null
                        && VideoConfStateHolder.getInstance().getRoomInfo().getBizType() == 1
                        && VideoConfStateHolder.getInstance().getCallerId() == ContactUtils.getCurrentUid2()) {
                    uri = "https://qr.app.example/page/videoConferenceController";
                } else {
                    uri = "https://qr.app.example/page/videoConferenceNew";
                }
                Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                navigator.from(actualContext).to(uri, new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        intent.putExtra("message", "conf_talker");
                        return intent;
                    }
                });
            }
        });
    }

    /**
     * 主动发起视频通会
     *
     * @param context
     * @param userList 已选择的参会人列表
     * @param bundle
     */
    public static void goToVideoConfChecked(Context context, final List<UserIdentityObject> userList, final Bundle bundle) {
        // Needs a context and a non-empty user list, then silently declines on x86 CPUs before
        // handing off to goToVideoConf.
        if (null == context || null == userList || userList.isEmpty()) {
            return;
        }

        if (ConfUtils4.isX86Cpu()) {
            Logger3.log("tele_video_h", logTag, "Video not support x86 platform");
            return;
        }

        goToVideoConf(context, userList, bundle);
    }

    /**
     * 拉取运行中视频会议
     *
     * @param context
     * @param conferenceId 与拉取结果中的会议号对比的视频通会渠道号
     */
    public static void pullVideoConf(Context context, final String conferenceId, final boolean isDownloadVideo) {
        // Fetches the current user's running video conferences with pulltype 1 and joins the one
        // whose id equals conferenceId. TeleConfManager2's enabled flag marks a request in flight:
        // it is set before the call and cleared first in both callbacks, so a second pull during a
        // request returns at once.
        if (null == context || TextUtils.isEmpty(conferenceId)) {
            return;
        }

        if (TeleConfManager2.getInstance().isEnabled()) {
            Logger3.log("tele_conf", logTag, "Video conf pulling running");
            return;
        }

        VideoConferencePullListModel pullListModel = new VideoConferencePullListModel();
        pullListModel.userId = ContactUtils.getCurrentUid2();
        pullListModel.pulltype = 1;

        TeleConfManager2.getInstance().setEnabled(true);
        VideoConferenceApi.pullVideoConferenceList(pullListModel, new ConfCallbacks.StateCallback<VideoConferenceListResultModel>() {
                    @Override
                    public void onSuccess(VideoConferenceListResultModel data) {
                        TeleConfManager2.getInstance().setEnabled(false);
                        // A null code passes this check; only a non-null code other than 200
                        // fails. Example: code 500 logs 500 and shows the terminated toast, while
                        // null data logs 0.
                        if (null == data || (null != data.code && 200 != data.code)
                                || null == data.videoConfs || data.videoConfs.isEmpty()) {
                            int errorCode = (null != data && null != data.code) ? data.code : 0;
                            Logger3.log("tele_conf", logTag, StringUtils2.concat(new String[]{"Pull run-video conf fail ", String.valueOf(errorCode)}));

                            ActivityUtils.showToastRes(ResourceIds4.StringRes.conf_txt_terminated);
                            return;
                        }

                        Logger3.log("tele_conf", logTag, "Pull video conf.");
                        // If the user is already in a video conference the result is dropped with
                        // only a log, no toast.
                        if (VideoConfStateHolder.getInstance().isInConference()) {
                            Logger3.log("tele_conf", logTag, "Video conf running.");
                            return;
                        }

                        VideoConferenceInfoModel conferenceInfo = null;
                        // The first exact id match wins; entries with a null or empty id are
                        // skipped.
                        for (VideoConferenceInfoModel info : data.videoConfs) {
                            if (null != info && !TextUtils.isEmpty(info.conferenceId)
                                    && info.conferenceId.equals(conferenceId)) {
                                conferenceInfo = info;
                                break;
                            }
                        }

                        if (null == conferenceInfo) {
                            Logger3.log("tele_conf", logTag, "Video info invalid");
                            ActivityUtils.showToastRes(ResourceIds4.StringRes.conf_txt_terminated);
                            return;
                        }

                        // Joins as a reservation with to-user type 1, so joinVideoConfLegacy's
                        // page choice then depends only on the invite's bizType and host.
                        final Bundle bundle = new Bundle();
                        bundle.putInt("conf_video_to_user_type", 1);
                        bundle.putString("message", "conf_caller:conf_calling");
                        bundle.putBoolean("video_be_reservation", true);
                        joinVideoConfLegacy(VideoConfInviteObject.fromIDL(conferenceInfo), bundle);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorReason, Throwable exception) {
                        Logger3.log("tele_conf", logTag, StringUtils2.concat(new String[]{"Pull run-video conf fail ", errorCode, ",", errorReason}));

                        TeleConfManager2.getInstance().setEnabled(false);
                        try {
                            // An empty code is treated as 408, the no-network case. Any exception
                            // while parsing or showing the toast is swallowed, and then no toast
                            // appears.
                            int errCodeL = !TextUtils.isEmpty(errorCode) ? LongParser.parseInt(errorCode) : 408;
                            if (408 == errCodeL) {
                                ActivityUtils.showToastRes(ResourceIds4.StringRes.dt_conference_no_network_exp);
                            } else {
                                ActivityUtils.showErrorToast(errorCode, errorReason);
                            }
                        } catch (Exception e) {
                        }

                    }
                }
        );
    }

    /**
     * Logs the running conference's id and caller id along with the reason the new request is
     * refused.
     */
    private static void logConfRunning(String alertMsg) {
        long confID = ConferenceManager.getInstance().getConfId();
        long callerID = ConferenceManager.getInstance().getCallerId();
        String info = StringUtils2.concat(new String[]{"Conf (", String.valueOf(confID), ") caller ", String.valueOf(callerID), " running, ", alertMsg, " will return"});
        Logger3.log("tele_conf", logTag, info);
    }

    /**
     * record.targetUids must parse as one long; when parsing fails targetUid stays 0 and the
     * method returns, as it does for an invalid org id. The relation lookup is asynchronous: only
     * a non-null relation goes on to writeVisitRecord, and errors are only logged.
     */
    public static void checkVisitRecord(final Activity activity, final ConfRecordItem record) {
        long targetUid = 0;
        try {
            targetUid = Long.valueOf(record.targetUids);
        } catch (Exception e) {
            Logger3.log("tele_conf", logTag, StringUtils2.concat(new String[]{"check2WriteVisitRecord exception ", e.toString()}));
        }
        if (0 == targetUid || !record.isOrgIdValid()) {
            Logger3.log("tele_conf", logTag, StringUtils2.concat(new String[]{"targetUid == 0 || !record.isOrgIdValid()"}));
            return;
        }

        ContactUtils.checkContactRelation2(record.orgId, targetUid, new DataCallback<ExternalRelationObject>() {
            @Override
            public void onDataReceived(ExternalRelationObject data) {
                handleRelation(data);
            }

            @Override
            public void onException(String errCode, String errorMsg) {
                Logger3.log("tele_conf", logTag, StringUtils2.concat(new String[]{errCode, errorMsg}));
            }

            @Override
            public void onProgress(Object data, int progress) {
            }

            private void handleRelation(ExternalRelationObject relationObject) {
                if (null == relationObject) {
                    return;
                }
                writeVisitRecord(activity, record, relationObject);
            }
        });
    }

    /**
     * Needs the relation's externalObject. Nothing happens when OA data for the org is missing or
     * the current profile has no employee list.
     */
    public static void writeVisitRecord(final Activity activity, final ConfRecordItem record, ExternalRelationObject externalRelationObject) {
        if (null == activity || null == record || null == externalRelationObject || null == externalRelationObject.externalObject) {
            Logger3.log("tele_conf", logTag, "null == activity || null == record || null == externalRelationObject");
            return;
        }
        // fetch OA Data
        OrgMicroAPPObject oaData = OAUtils.fetchOAData2(record.orgId);

        if (null != oaData) {
            UserProfileExtensionObject userPofile = ContactUtils.getCurrentUserProfileExtension();
            if (null == userPofile || null == userPofile.orgEmployees) {
                return;
            }

            String staffId = "";
            // The loop does not break, so when several entries share the org the last one's staff
            // id is used; with no match staffId stays empty and is still sent.
            for (OrgEmployeeExtensionObject employeeExtensionObject : userPofile.orgEmployees) {
                if (employeeExtensionObject != null && employeeExtensionObject.orgId == record.orgId) {
                    staffId = employeeExtensionObject.orgStaffId;
                }
            }

            VisitRecordRequestWrapper wrapper = new VisitRecordRequestWrapper();
            wrapper.corpId = oaData.corpId;
            wrapper.targetStaffId = externalRelationObject.externalObject.orgStaffId;
            wrapper.targetName = externalRelationObject.externalObject.orgUserName;
            wrapper.ownerStaffId = staffId;

            DataCallback<String> callback = new DataCallback<String>() {
                @Override
                public void onDataReceived(String s) {
                    handleUrl(s);
                }

                @Override
                public void onException(String s, String s1) {
                    // Failures fetching the URL show an error toast built from the code and
                    // message.
                    ActivityUtils.showErrorToast(s,s1);
                }

                @Override
                public void onProgress(Object o, int i) {

                }


                // A non-empty URL opens in the web view from the activity; an empty one is ignored
                // silently.
                private void handleUrl(String urlSpce) {
                    if (!TextUtils.isEmpty(urlSpce)) {
                        WebViewNavigator.navigate(activity, urlSpce, null);
                    }
                }
            };
            ContactUtils.getWriteExtVisitRecordUrl(activity, wrapper, callback);

        }
    }

    /**
     * Opens the call-alarm page with the record item as a parcelable extra; a null item does
     * nothing and a null context falls back to the application context.
     */
    public static void goToCallAlarm(Context context, final ConfRecordItem item, final Bundle bundle) {
        if (null == item) {
            return;
        }
        final Context actualContext = context == null ? AppContextHolder.getInstance().getApplication() : context;

        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        navigator.from(actualContext).to("https://qr.app.example/page/confCallAlarm", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("conf_records_item_list", (Parcelable) item);
                return intent;
            }
        });
    }

    /**
     * Shows the no-network notice through TeleConfGlobalDialogActivity with the dismiss label as
     * its button; a null context shows nothing.
     */
    public static void showNoNetworkWarning(final Context context) {
        if (null == context) {
            return;
        }

        String content = context.getString(ResourceIds4.StringRes.dt_conference_make_call_no_net_warning);
        String dismiss = context.getString(ResourceIds4.StringRes.dt_common_i_know);

        TeleConfGlobalDialogActivity.showNoticeDialog(context, dismiss, content);
    }

    /**
     * Returns true when the request must not go ahead. Checks run in priority order: system call,
     * live session, free VoIP call outside a voip conference, phone conference, legacy video
     * conference, voip conference, mozi session; the first match decides. A null context or type
     * returns false, so the request proceeds.
     */
    private static boolean checkCallConflict(Context context, RequestType type, List<UserIdentityObject> userList, Bundle bundle) {

        if (null == context || null == type) {
            return false;
        }

        int errId = ResourceIds4.StringRes.dt_conference_call_request_warning_tip;

        // A running system call blocks every request type with the generic warning toast and
        // reopens nothing.
        if (ActivityUtils.isSystemCallRunning(null)) {
            Logger3.log("tele_conf", logTag, "System call is running.");

            ActivityUtils.showToastRes(errId);
            return true;
        }

        //1：直播
        if (TeleConfHelper.isCallActive()) {
            Logger3.log("tele_conf", logTag, "Live is running.");

            int focusedId = ResourceIds4.StringRes.dt_live_audio_in_focused;

            boolean blockVoipInvite = false;

            // With a bundle and a conference request, blocking depends on who started the
            // conference: conf_caller_id defaults to the current uid, so a missing key blocks,
            // while another user's id lets the request through. Without a bundle only REQUEST_VOIP
            // and REQUEST_CONF_VIDEO are blocked.
            if (null != bundle && (type == RequestType.REQUEST_CONF_VOIP || type == RequestType.REQUEST_CONF_CALL)) {
                long currentUid = ContactUtils.getCurrentUid2();
                long confCallerId = bundle.getLong("conf_caller_id", currentUid);
                if (currentUid == confCallerId) {
                    blockVoipInvite = true;
                }
            } else {
                if (type == RequestType.REQUEST_VOIP || type == RequestType.REQUEST_CONF_VIDEO) {
                    blockVoipInvite = true;
                }
            }
            // When the live branch does not block, the later branches are already skipped by the
            // else-if chain, so the method returns false.
            if (blockVoipInvite) {
                ActivityUtils.showToastRes(focusedId);
                return true;
            }

        } else if (VoipCallManager.isVoipRunning() && !ConferenceInfo2.getInstance().isRunning()) {
            //2: Free call
            Logger3.log("tele_conf", logTag, "VoIP is running");

            boolean block = false;

            // Example: a new REQUEST_VOIP to uid 42 while the floating call is with uid 42 shows
            // no toast; another uid, an empty list or any other request type shows it.
            if (type == RequestType.REQUEST_VOIP) {
                UserIdentityObject object = null;
                if (null != userList && !userList.isEmpty()) {
                    object = userList.get(0);
                }

                // 同一个人,不进行拦截
                if (null == object || object.uid != VoipFloatingManager.getInstance().getUserId()) {
                    block = true;
                }
            } else {
                block = true;
            }

            if (block) {
                ActivityUtils.showToastRes(errId);
            }
            // Whether or not a toast appeared, the running call's page is reopened from
            // VoipFloatingManager's data and true is returned, so a call to the same user resumes
            // rather than starting again.
            long userId = VoipFloatingManager.getInstance().getUserId();
            String userName = VoipFloatingManager.getInstance().getUserName();
            String mediaId = VoipFloatingManager.getInstance().getMediaId();

            boolean isFrom = VoipFloatingManager.getInstance().isFrom();

            boolean isVoIP2PSTN = VoipFloatingManager.getInstance().isConfVoipToPstn();

            Bundle bundle1 = new Bundle();
            bundle1.putLong("user_id", userId);
            bundle1.putString("user_name", userName);
            bundle1.putString("media_id", mediaId);
            bundle1.putBoolean("from", isFrom);
            bundle1.putBoolean("conf_voip_to_pstn", isVoIP2PSTN);
            recoverCall(context, bundle1);
            return true;
        } else if (ConferenceManager.getInstance().isRunning()) {
            //3： conference
            logConfRunning("Conference call is running.");

            ActivityUtils.showToastRes(errId);

            // goToConference skips its own conflict check while the conference runs, so this call
            // does not come back here.
            goToConference(context, null, null);
            return true;
        } else if (VideoConfStateHolder.getInstance().isInConference()) {
            //4： video call
            Logger3.log("tele_conf", logTag, "Video-conf is running.");

            ActivityUtils.showToastRes(errId);
            // recoverVideoConfLegacy does nothing when legacy video is disabled, but true is still
            // returned.
            recoverVideoConfLegacy(context);
            return true;
        } else if (ConferenceInfo2.getInstance().isRunning()) {
            //5： voip call
            Logger3.log("tele_conf", logTag, "Voip-conf is running.");

            ActivityUtils.showToastRes(errId);
            // recoverVoipConf repeats the running check, which holds here because this branch was
            // entered on it.
            recoverVoipConf(context);
            return true;
        } else if (TeleConfMoziHelper.hasActiveSession()) {
            Logger3.log("tele_conf", logTag, "Mozi-conf is running.");

            // The busy text comes from the UI template of the current session rather than a fixed
            // resource.
            String errorMsg = UiTemplate.fromSession(ConfEngine.getInstance().getCurrentSession()).getString(UiTemplate.UiTemplateKey.STRING_CONF_BUSY_TIPS);
            ActivityUtils.showToast(errorMsg);
            VideoConfNavigator.getInstance().resumeActiveConf(context);
            return true;
        }
        return false;
    }

    /**
     * Runs checkCallConflict with no bundle, so during a live session only the request type
     * decides.
     */
    public static boolean hasCallConflict(Context context, RequestType type, List<UserIdentityObject> userList) {
        return checkCallConflict(context, type, userList, null);
    }

    /**
     * Needs a valid activity, otherwise shows the start-failure toast. The chooser's selection
     * goes to goToVideoConfChecked with the original bundle; maxMemberCount comes from
     * getVideoConfStatus, and group and member adding are turned on only behind the feature flag.
     */
    public static void startConference(final Activity activity, final Bundle bundle) {
        if (!ActivityUtils.isActivityValid(activity)) {
            ActivityUtils.showToastRes(ResourceIds4.StringRes.dt_conference_start_conf_fail);
            return;
        }

        InviteRequest request = new InviteRequest();
        if (null != bundle) {
            request.conversationId = bundle.getString("conversation_id");
        }

        request.maxMemberCount = TeleConfManager2.getInstance().getVideoConfStatus();
        if (ConferenceFeatureFlags.isOptGroupConfMemberAdd()) {
            request.enableGroupAdd = true;
            request.enableMemberAdd = true;
        }

        ConfMemberSelector.getInstance().launchChooser(activity, request, new UserListListener() {
            @Override
            public void onUsersSelected(List<UserIdentityObject> userList) {
                goToVideoConfChecked(activity, userList, bundle);
            }
        });
    }

    public static void startVoipConference(final Activity activity, Bundle bundle) {
        if (!ActivityUtils.isActivityValid(activity)) {
            ActivityUtils.showToastRes(ResourceIds4.StringRes.dt_conference_start_conf_fail);
            return;
        }

        // A fresh bundle is made when none is passed, so the chooser callback always has a bundle
        // to write conf_type into.
        if (bundle == null) {
            bundle = new Bundle();
        }

        InviteRequest request = new InviteRequest();
        request.conversationId = bundle.getString("conversation_id");
        // The member cap comes from TeleConfManager here, while the video path in startConference
        // reads TeleConfManager2.
        request.maxMemberCount = TeleConfManager.getInstance().getMemberNumberMax();
        if (ConferenceFeatureFlags.isOptGroupConfMemberAdd()) {
            request.enableGroupAdd = true;
            request.enableMemberAdd = true;
        }

        final Bundle extras = bundle;
        ConfMemberSelector.getInstance().launchChooser(activity, request, new UserListListener() {
            @Override
            public void onUsersSelected(List<UserIdentityObject> userList) {
                // conf_type 2 is written into the same bundle object the caller passed, when one
                // was passed, before the voip conference is started.
                extras.putInt("conf_type", 2);
                goToVoipConf(activity, userList, extras);
            }
        });
    }

    /**
     * Mutable parameter holder for startVoipCallWithOptions; the constructor takes the target,
     * which must be non-null for any call to start.
     */
    public static class CallOptions {
        public UserIdentityObject target;
        public String otherNetwork;
        /**
         * voipToPstn defaults to true, matching the deprecated wrappers; callToPstn defaults to
         * false, which selects audio_talk on the new engine.
         */
        public boolean voipToPstn = true;
        public boolean callToPstn;
        public boolean bizNumberCall;
        public String extra;
        public boolean reuseTask;
        public String callerId;
        public String userToUser;
        public String conversationId;
        /**
         * callParams reaches the intent only on the legacy engine path; startBizCallWithAgent
         * copies confPreset and startSource from its own params into the fields below instead.
         */
        public VoipCallParams callParams;
        /**
         * useOldEngine sends the call to startLegacyVoipCall after the shared network and conflict
         * checks.
         */
        public boolean useOldEngine;
        public boolean callToRobot;
        public String startSource;
        public ConfPreset confPreset;

        private RequestType requestType;

        public CallOptions(UserIdentityObject target) {
            this.target = target;
            requestType = RequestType.REQUEST_VOIP;
        }

    }
}
