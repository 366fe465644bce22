/*
 * Turns a deep-link URI into a call action from behind a transparent activity. handleIntent copies
 * the URI path and query parameters into fields. onStart then picks a branch from protocolType and
 * callType: a business call, a VOIP or VOIP-to-PSTN call, a conference call, or a quick-call type
 * chooser. Chooser branches open a contact page, and the picked users come back as local
 * broadcasts to the receiver, which is registered in onCreate and unregistered in onDestroy. The
 * started flags let a later onStart tell a return from the chooser apart from the first start.
 * Most branches call finish once their async result or error arrives.
 */
package com.alibaba.android.teleconf.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.core.app.BundleCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.bizframework.ipc.IApiEventListener;
import com.alibaba.android.teleconf.sdk.idl.model.CallTypeEnum;
import com.alibaba.dingtalk.telebase.models.TelBizNumInfo;
import com.alibaba.dingtalk.telebase.models.TelQuickStartSource;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taurus.AppContextHolder;
import taurus.CallLauncher;
import taurus.ConfSnapshot;
import taurus.ContactUtils;
import taurus.DataCallback;
import taurus.DateTextFormatter;
import taurus.ActivityUtils;
import taurus.IntentExtras;
import taurus.Logger3;
import taurus.ResourceIds4;
import taurus.StringResolver;
import taurus.StringUtils2;
import taurus.TeleCallManager;
import taurus.TeleConfManager;
import taurus.TeleConfManager2;
import taurus.Tracker2;

/**
 * Fields below hold parsed URI parameters and flow state for a single deep-link launch; they are
 * filled in onCreate and read in onStart and the broadcast receiver.
 */
public class TeleConfDirectCallActivity extends DingtalkBaseActivity {
    
    /**
     * Stays PROTOCOL_CREATE when the URI path matches neither known page. With the default
     * callType, no number and no uid, such a launch opens the business-call contact chooser.
     */
    private ProtocolType protocolType = ProtocolType.PROTOCOL_CREATE;
    /** 企业通话选人页是否已打开 */
    private boolean bizCallStarted = false;
    /** 电话会议选人页是否已打开 */
    private boolean confCallStarted = false;
    
    /* 入参: 创建通话 */
    private static final String CREATE_CALL_IDENTIFIER = "DIRECT_CALL_ACTIVITY_CREATE_CALL";
    /**
     * Query parameter names read by handleIntent; the chooseCallType path uses only title,
     * targetUid and targetNumber.
     */
    private static final String TITLE_PARAM = "title";
    private static final String MEMBER_COUNT_PARAM = "memberCnt";
    private static final String TARGET_UID_PARAM = "targetUid";
    private static final String TYPE_PARAM = "type";
    private static final String SOURCE_PARAM = "source";
    private static final String TARGET_NUMBER_PARAM = "targetNumber";
    /* 入参：VOIP/PSTN */
    private static final String EFFECTIVE_CALLER_ID_PARAM = "effectiveCallerId";
    private static final String USER_TO_USER_PARAM = "userToUser";
    private String title;
    private String source;
    /**
     * Zero when memberCnt is missing or not numeric; only values above 1 switch the chooser to
     * multi-select.
     */
    private int memberCount;
    /**
     * Holds a raw int that onStart compares with CallTypeEnum values; an int matching none of them
     * makes the create branch do nothing.
     */
    private int callType;
    /**
     * Zero means no uid was given; onStart treats only positive values as a target.
     */
    private long targetUid;
    private String targetNumber;
    /* 入参：VOIP/PSTN */
    private String effectiveCallerId;
    private String userToUser;

    
    /**
     * Created lazily in registerCallReceiver and set back to null on unregister, so unregistering
     * twice does nothing.
     */
    private BroadcastReceiver receiver;
    private static final String TAG = TeleConfDirectCallActivity.class.getSimpleName();
    
    {
        // Sets the default before handleIntent runs, so a missing or non-numeric type parameter
        // leaves a business call.
        callType = CallTypeEnum.TYPE_BIZ_CALL.valueOf();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity only dispatches to other screens, so a transparent window avoids showing an
        // empty page.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        
        // Fields must be parsed before onStart reads them, and the receiver must be live before
        // any chooser can send back a result.
        handleIntent();
        registerCallReceiver();
    }

    @Override
    public void onStart() {
        super.onStart();
        
        // onStart also runs when the user comes back from a chooser page, so each chooser branch
        // uses a started flag to avoid opening the chooser twice.
        if (protocolType == ProtocolType.PROTOCOL_CREATE) {
            if (callType == CallTypeEnum.TYPE_BIZ_CALL.valueOf()) {
                // With neither a number nor a positive uid the user must pick a callee. A second
                // onStart means the chooser closed and the activity was not finished, so it
                // finishes now.
                if (TextUtils.isEmpty(this.targetNumber) && this.targetUid <= 0  ) {
                    if (!bizCallStarted) {
                        launchBizCallChooser();
                        bizCallStarted = true;
                    } else {
                        finish();
                    }
                } else {
                    // Fetches the preferred business number first. The callback is wrapped through
                    // the event butler together with this activity before it is passed on.
                    TeleConfManager.getInstance().updatePreferBizNumInfo(false, ((EventButler)Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback() {
                        @Override
                        public void onDataReceived(Object data) {
                            onBizNumInfoReceived((TelBizNumInfo)data);
                        }

                        @Override
                        public void onException(String code, String reason) {
                            Logger3.log("tele_conf", TAG, StringUtils2.concat(new String[]{code, ",", reason}));
                            finish();
                        }

                        @Override
                        public void onProgress(Object data, int progress) {

                        }
                        
                        public void onBizNumInfoReceived(TelBizNumInfo bizNumInfo) {
                            // A call starts only for a valid number info. A positive uid wins over
                            // targetNumber when both are set. The activity finishes in every case.
                            if (bizNumInfo != null && bizNumInfo.mBeValid) {
                                if (targetUid > 0) {
                                    CallLauncher.startBizCallByUid(TeleConfDirectCallActivity.this, targetUid, bizNumInfo, null);
                                } else if (!TextUtils.isEmpty(targetNumber)) {
                                    CallLauncher.startBizCallByMobile(TeleConfDirectCallActivity.this, targetNumber, bizNumInfo, null);
                                }
                            }
                            finish();
                        }
                    }, DataCallback.class, this));
                }
            } else if (callType == CallTypeEnum.TYPE_VOIP.valueOf() || callType == CallTypeEnum.TYPE_VOIP_TO_PSTN.valueOf()) {
                // VOIP calls need a uid to load the profile; a number-only request finishes at
                // once.
                if (targetUid > 0) {
                    ContactUtils.getUserProfileInMerge2(targetUid, new DataCallback() {
                        @Override
                        public void onDataReceived(Object object) {
                             onUserProfileReceived((UserProfileObject) object);
                        }

                        @Override
                        public void onException(String errorCode, String errorMessage) {
                            // The error message is shown only when non-empty; the activity
                            // finishes either way.
                            if (!TextUtils.isEmpty(errorMessage)) {
                                ActivityUtils.showToast(errorMessage);
                            }
                            finish();
                        }

                        @Override
                        public void onProgress(Object object, int progress) {

                        }

                        public void onUserProfileReceived(UserProfileObject userProfile) {
                            // The profile arrives async, so the activity may already be gone; it
                            // returns without starting a call or calling finish.
                            if (!ActivityUtils.isActivityValid(TeleConfDirectCallActivity.this)) {
                                return;
                            }
                            if (userProfile != null) {
                                UserIdentityObject identityObject = UserIdentityObject.getUserIdentityObject(userProfile);
                                // Call-out is true only for TYPE_VOIP_TO_PSTN. The provider flag
                                // is true whenever an effectiveCallerId was passed in the URI.
                                boolean isCallOut = (callType == CallTypeEnum.TYPE_VOIP_TO_PSTN.valueOf());
                                boolean callUserProvider = !TextUtils.isEmpty(effectiveCallerId);
                                CallLauncher.startVoipCallFull(TeleConfDirectCallActivity.this, identityObject, null, true, isCallOut, null, callUserProvider, effectiveCallerId, userToUser, null);
                            }
                            finish();
                        }
                    });
                } else {
                    finish();
                }
            } else if (callType == CallTypeEnum.TYPE_CONF_CALL.valueOf()) {
                // Same started-flag pattern as the business call: first onStart opens the
                // multi-select chooser.
                if (!confCallStarted) {
                    launchConfCallChooser();
                    confCallStarted = true;
                } else {
                    // Coming back without being finished by a result counts as a cancel. If the
                    // caller passed a binder callback that is an IApiEventListener, it gets error
                    // "-1" before finish; a RemoteException is ignored.
                    Bundle extras = getIntent().getExtras();
                    if (extras != null) {
                        IBinder callback = BundleCompat.getBinder(extras, "conf_create_result_callback");
                        if (callback instanceof IApiEventListener) {
                            try {
                                ((IApiEventListener)callback).onException("-1", "user cancel");
                            } catch (RemoteException e) { }
                        }
                    }
                    
                    finish();
                }
            }
        } else if (protocolType == ProtocolType.PROTOCOL_CHOOSE) {
            // This fixed list of type codes is passed unchanged to startQuickCallWithSource.
            List<Integer> types = new ArrayList<Integer>();
            types.add(1);
            types.add(3);
            types.add(5);
            types.add(7);
            String chooseTitle = title;
            // Builds a default title from the make-call string plus the number. Example: empty
            // title and targetNumber "12345" give "<make-call text> 12345".
            if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(targetNumber)) {
                chooseTitle = StringUtils2.concat(new String[] { AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.dt_conf_callselect_btn_make_call), " ", targetNumber });
            }
            TeleCallManager.getInstance().startQuickCallWithSource(this, this.targetNumber, targetUid, chooseTitle, null, null, null, types, TelQuickStartSource.JUMP_PROTOCOL, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback() {
                
                public void onQuickCallResultReceived(ConfSnapshot confSnapshot) {
                    if (confSnapshot != null) {
                        // The activity stays open only when the snapshot is muted and its layout
                        // is 0 or 3. Any other non-null snapshot finishes it; a null snapshot
                        // leaves it open.
                        if (confSnapshot.muted && (confSnapshot.layout == 0 || confSnapshot.layout == 3)) {
                            
                        } else {
                            finish();
                        }
                    }
                }

                @Override
                public void onDataReceived(Object data) {
                    onQuickCallResultReceived((ConfSnapshot) data);
                }

                @Override
                public void onException(String errorCode, String errorReason) {
                    // A quick-call failure is only logged before finish; no message is shown to
                    // the user.
                    Logger3.log("tele_conf", TAG, StringUtils2.concat(new String[]{"Quick call list fail ", errorCode, ",", errorReason}));
                    finish();
                }

                @Override
                public void onProgress(Object data, int progress) {

                }
            }, DataCallback.class, this));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Unregisters before super so no broadcast reaches a destroyed activity.
        unregisterCallReceiver();
        super.onDestroy();
    }
    
    /**
     * 解析Intent
     * Intent参数包括：
     * title：选人页标题
     * memberCnt：添加人员数目，大于1时多选
     * targetUid：被叫uid，与targetNumber二选一
     * targetNumber：被叫手机号，与targetUid二选一
     * type：通话类型，详见CallTypeEnum,默认：TYPE_BIZ_CALL
     * effectiveCallerId、userToUser：VOIP/PSTN通话参数
     * source：来源
     * */
    private void handleIntent() {
        // With no intent or no data URI every field keeps its default, so onStart opens the
        // business-call chooser.
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                String uriPath = uri.getPath();
                try {
                    // Only these two paths set fields; the path must match exactly.
                    if ("/page/directCreateCall".equals(uriPath)) {
                        protocolType = ProtocolType.PROTOCOL_CREATE;
                        title = uri.getQueryParameter(TITLE_PARAM);

                        String memberCount = uri.getQueryParameter(MEMBER_COUNT_PARAM);
                        if (!TextUtils.isEmpty(memberCount)) {
                            try {
                                // A bad number is ignored and memberCount stays 0, which gives
                                // single-select.
                                this.memberCount = Integer.parseInt(memberCount);
                            } catch (NumberFormatException e) {}
                        }

                        String uid = uri.getQueryParameter(TARGET_UID_PARAM);
                        if (!TextUtils.isEmpty(uid)) {
                            // parseLong is not guarded here. A bad uid throws to the outer catch,
                            // which skips every later parameter. Example: targetUid=abc leaves
                            // targetNumber null and callType at the business-call default.
                            targetUid = Long.parseLong(uid);
                        } else {
                            targetUid = 0;
                        }

                        targetNumber = uri.getQueryParameter(TARGET_NUMBER_PARAM);
                        
                        String type = uri.getQueryParameter(TYPE_PARAM);
                        if (!TextUtils.isEmpty(type)) {
                            try {
                                callType = Integer.parseInt(type);
                            } catch (NumberFormatException e) {}
                        }
                        
                        String callerId = uri.getQueryParameter(EFFECTIVE_CALLER_ID_PARAM);
                        // Empty values do not overwrite, so these fields stay null unless the URI
                        // carries them.
                        if (!TextUtils.isEmpty(callerId)) {
                            this.effectiveCallerId = callerId;
                        }
                        
                        String user2user = uri.getQueryParameter(USER_TO_USER_PARAM);
                        if (!TextUtils.isEmpty(user2user)) {
                            this.userToUser = user2user;
                        }
                        
                        String fromSource = uri.getQueryParameter(SOURCE_PARAM);
                        if (!TextUtils.isEmpty(fromSource)) {
                            this.source = fromSource;
                        }
                        // Logs the parsed parameters; targetUid and targetNumber are not part of
                        // this line.
                        Logger3.log("tele_conf", TAG, StringUtils2.concat(new String[]{"title = ", title, ", memberCount = ", String.valueOf(this.memberCount), ", type = ", String.valueOf(callType), ", effectiveCallerId = ", effectiveCallerId, ", userToUser = ", userToUser, ", source = ", source}));
                    } else if ("/page/chooseCallType".equals(uriPath)) {
                        // The choose page reads only title, uid and number; callType and
                        // memberCount keep their defaults.
                        protocolType = ProtocolType.PROTOCOL_CHOOSE;
                        title = uri.getQueryParameter(TITLE_PARAM);
                        String uid = uri.getQueryParameter(TARGET_UID_PARAM);
                        if (!TextUtils.isEmpty(uid)) {
                            targetUid = Long.parseLong(uid);
                        } else {
                            targetUid = 0;
                        }
                        targetNumber = uri.getQueryParameter(TARGET_NUMBER_PARAM);
                    }
                } catch (Exception e) {
                    // Any parse failure is only logged; the fields set before the failure keep
                    // their values.
                    Logger3.log("tele_conf", TAG, StringUtils2.concat(new String[]{"handleIntent ", e.toString()}));
                }
            }
        }
    }
    
    /** 注册选人回调监听 */
    private void registerCallReceiver() {
        // The receiver object is reused if it already exists, but a new filter is registered on
        // every call.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null)
                        return;
                    String action = intent.getAction();
                    // The tag tells which chooser sent the result: the business-call chooser or
                    // the conference chooser.
                    String pageTag = IntentExtras.getStringExtra(intent, "activity_identify");
                    // Defaults to -1 when absent, which matches neither 1 nor 0.
                    int mode = intent.getIntExtra("choose_mode", -1);
                    if ("com.workapp.choose.people.from.contact".equals(action)) {
                        if (CREATE_CALL_IDENTIFIER.equals(pageTag)) {
                            final ArrayList<UserIdentityObject> resultUsers = intent.getParcelableArrayListExtra("choose_user_identities");
                            // An empty or missing pick returns without finish, so onStart handles
                            // the activity when it shows again.
                            if (resultUsers == null || (resultUsers.size() <=0)) {
                                return;
                            }
                            Logger3.log("tele_conf", TAG, "create biz call directly at " + DateTextFormatter.getClockWithSeconds(System.currentTimeMillis()) + ",size " + resultUsers.size());
                            // Single-select mode: with a valid business number the call starts
                            // right away. Otherwise the one picked user goes to member selection.
                            // Both paths finish.
                            if (1 == mode) {
                                final UserIdentityObject identity = resultUsers.get(0);
                                TeleConfManager.getInstance().updatePreferBizNumInfo(false, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback() {
                                    
                                    public void onBizNumInfoReceived(TelBizNumInfo bizNumInfo) {
                                        if (bizNumInfo != null && bizNumInfo.mBeValid) {
                                            CallLauncher.startBizCall(TeleConfDirectCallActivity.this, identity, null, bizNumInfo, null);
                                        } else {
                                            List<UserIdentityObject> members = new ArrayList<UserIdentityObject>();
                                            members.add(identity);
                                            CallLauncher.goSelectMember(TeleConfDirectCallActivity.this, members, null);
                                        }
                                        finish();
                                    }

                                    @Override
                                    public void onDataReceived(Object data) {
                                        onBizNumInfoReceived((TelBizNumInfo) data);
                                    }

                                    @Override
                                    public void onException(String code, String reason) {
                                        Logger3.log("tele_conf", TAG, StringUtils2.concat(new String[]{code, ",", reason}));
                                        finish();
                                    }

                                    @Override
                                    public void onProgress(Object data, int progress) {

                                    }
                                }, DataCallback.class, TeleConfDirectCallActivity.this));
                            } else {
                                // Multi-select hands all picked users to member selection.
                                CallLauncher.goSelectMember(TeleConfDirectCallActivity.this, resultUsers, null);
                                finish();
                            }
                        } else if ("CONF_RECORD_ACTIVITY_CREATE_CONF_CALL".equals(pageTag)) {
                            ArrayList<UserIdentityObject> resultUsers = intent.getParcelableArrayListExtra("choose_user_identities");
                            // Only a missing list is ignored here; an empty list still reaches the
                            // mode check.
                            if (resultUsers == null) {
                                return;
                            }
                            Logger3.log("tele_conf", TAG, "create conf call from direct size " + resultUsers.size());
                            // Only mode 0 opens the conference, and the caller's result-callback
                            // binder is copied into the bundle when present. The activity finishes
                            // for any non-null list, whatever the mode.
                            if (mode == 0) {
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("conference_from_home", true);
                                bundle.putString("conversation_id", "");
                                Intent inctent = getIntent();
                                if (inctent != null && inctent.getExtras() != null) {
                                    IBinder callback = BundleCompat.getBinder(inctent.getExtras(), "conf_create_result_callback");
                                    if (callback != null) {
                                        BundleCompat.putBinder(bundle, "conf_create_result_callback", callback);
                                    }
                                }
                                CallLauncher.goToConference(TeleConfDirectCallActivity.this, resultUsers, bundle);
                            }
                            finish();
                        }
                    } else if ("com.alibaba.dingtalk.telebase.action.CREATE_SYSCALL".equals(action) || "com.alibaba.dingtalk.telebase.action.CANCEL_SYSCALL".equals(action)) {
                        // A system call being created or cancelled closes this activity if it is
                        // still valid.
                        if (ActivityUtils.isActivityValid(TeleConfDirectCallActivity.this)) {
                            finish();
                        }
                    }
                }
            };
        }
        
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.workapp.choose.people.from.contact");
        filter.addAction("com.alibaba.dingtalk.telebase.action.CANCEL_SYSCALL");
        filter.addAction("com.alibaba.dingtalk.telebase.action.CREATE_SYSCALL");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }
    
    private void unregisterCallReceiver() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
            receiver = null;
        }
    }
    
    /**
     * Returns the larger of the two limits. Example: limits of 16 and 30 give 30.
     */
    private int getMaxMemberCount() {
        int bizLimit = TeleConfManager.getInstance().getMemberNumberMax();
        int confLimit = TeleConfManager2.getInstance().getVideoConfStatus();
        if (bizLimit < confLimit) {
            return confLimit;
        }
        
        return bizLimit;
    }
    
    /**
     * 发起企业通话动作
     * */
    private void launchBizCallChooser() {
        int chooseMode;
        // Mode 0 is multi-select and mode 1 is single-select. A multi-select count above the
        // maximum is clamped: memberCnt=50 with a maximum of 30 gives 30. Single-select ignores
        // memberCount in launchChooser.
        if (this.memberCount > 1) {
            chooseMode = 0;
            int maxCount = getMaxMemberCount();
            if (this.memberCount > maxCount) {
                this.memberCount = maxCount;
            }
        } else {
            chooseMode = 1;
        }
        
        String bizCallTitle = getString(ResourceIds4.StringRes.dt_conference_start_biz_call_from_contact);
        // A non-empty title from the URI replaces the default chooser title.
        String chooseTitle = !TextUtils.isEmpty(title) ? title : bizCallTitle;
        
        launchChooser(chooseMode, this.memberCount, chooseTitle, ResourceIds4.StringRes.choose_limit, CREATE_CALL_IDENTIFIER);
    }
    
    /**
     * 发起电话会议动作
     * */
    private void launchConfCallChooser() {
        
        String confCallTitle = TextUtils.isEmpty(title) ? StringResolver.getString(ResourceIds4.StringRes.dt_conference_start_btntitle_voipconf) : title;
        
        Map<String, String> params = null;
        // The tracking event carries a from param only when a source was given; otherwise params
        // stays null.
        if (!TextUtils.isEmpty(source)) {
            params = new HashMap<String, String>();
            params.put("from", source);
        }
        Tracker2.getInstance().ctrlClicked("call_create_tel_conf", params);
        
        // The conference chooser is always multi-select and uses the full maximum, not memberCnt.
        launchChooser(0, getMaxMemberCount(), confCallTitle, ResourceIds4.StringRes.choose_limit, "CONF_RECORD_ACTIVITY_CREATE_CONF_CALL");
    }
    
    /**
     * Builds the bundle the contact chooser reads. The receiver matches the same activity_identify
     * key on result broadcasts.
     */
    private void launchChooser(int chooseMode, int memberCount, String title, int promptId, String activityIdentify) {
        Bundle bundle = new Bundle();
        bundle.putInt("choose_mode", chooseMode);
        bundle.putString("title", title);
        bundle.putString("activity_identify", activityIdentify);
        // The fixed-line flag is added only when the feature is enabled; otherwise the key is
        // absent.
        if (TeleConfManager.getInstance().isFixLineEnabled()) {
            bundle.putBoolean("intent_key_support_fix_line", true);
        }
        bundle.putBoolean("hide_org_external", false);
        // Single-select sets action code 10 and filters out the current user. Multi-select instead
        // sets the count limit and its limit-tip string id.
        if (1 == chooseMode) {
            /* 单选 */
            bundle.putInt("choose_people_action", 10);
            bundle.putBoolean("filter_myself", true);
        } else {
            /* 多选 */
            bundle.putInt("count_limit", memberCount);
            bundle.putInt("count_limit_tips", promptId);
        }
        ContactUtils.navToChoosePageWithBundle(this, bundle);
    }
    
    /**
     * Records which deep-link path matched: create goes through the call-type branches in onStart,
     * and choose goes to the quick-call chooser.
     */
    enum ProtocolType {
        PROTOCOL_CREATE,
        PROTOCOL_CHOOSE
    }
    
}
