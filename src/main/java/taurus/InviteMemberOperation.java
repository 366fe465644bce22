/*
 * Gathers the in-meeting ways of inviting people into one place. It chooses between contact
 * invites and phone (PSTN) invites, builds an InviteRequest pre-filled with current members or
 * callees, runs an InviteFlow, and then opens a member picker whose selection is sent to the
 * session. When the session config's book-limit gray key is on, each picker selection first books
 * conference license resources through MoziConfFunctionService, and a refused booking records
 * those users as booked and reopens the picker. The instance keeps state between these async
 * steps: inviteType picks the listener and picker page, and licenseSessionId carries the booking
 * id from one book call to the next and to release. An observer on the activity lifecycle releases
 * the booked license if the user leaves and returns without finishing a selection.
 */
package taurus;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.performance.preload.BaseLifecycleObserverWrapper;
import com.alibaba.android.mozisdk.SessionConfig;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfUserModel;
import com.alibaba.android.mozisdk.mozi.idl.models.biz.MoziBookConfResourceModel;
import com.alibaba.android.mozisdk.mozi.idl.models.biz.MoziBookConfResourceResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.biz.MoziReleaseConfResourceModel;
import com.alibaba.android.mozisdk.mozi.idl.models.biz.MoziReleaseConfResourceResultModel;
import com.alibaba.android.mozisdk.mozi.idl.service.MoziConfFunctionService;
import com.alibaba.android.mozisdk.request.CreateConfRequest;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.mozi.template.UiTemplate;
import com.alibaba.android.teleconf.sdk.idl.model.CallTypeEnum;
import com.alibaba.dingtalk.telebase.models.TelBizNumInfo;
import com.selrovel.idl.client.ServiceFactory;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 会议中邀请成员的协助类
 * 收敛了 Mozi 会议中通过多种方式邀请成员的逻辑
 */
public class InviteMemberOperation {

    private static final String TAG = "ConfInviteMemberOperation";
    /**
     * Read once in the constructor and false when the session is null, in which case no booking,
     * observer or release logic ever runs.
     */
    private final boolean bookLimitEnabled;
    private Activity activity;
    /**
     * A null session makes prepareInvite return silently and makes bookMemberResource answer with
     * null straight away.
     */
    private IConfSession session;
    // 1: 钉钉人员邀请，2: PSTN 邀请
    private int inviteType = 1;
    /**
     * Never null: it defaults to DefaultInviteFlow and setInviteFlow ignores null.
     */
    private InviteFlow inviteFlow;
    /**
     * At most one observer is attached at a time, because registerLifecycleObserver removes the
     * previous one first.
     */
    private LifecycleObserver lifecycleObserver;
    /**
     * Overwritten by every booking result, sent back on the next booking request, and cleared by
     * releaseBookMemberLicense before its request goes out.
     */
    private String licenseSessionId; // 预定license所用session id

    /**
     * Detaches the observer from the activity; the booking listeners and the observer itself call
     * this once it is no longer needed.
     */
    public static void unregisterLifecycle(InviteMemberOperation operation) {
        operation.unregisterLifecycleObserver();
    }

    /**
     * Frees whatever license the last booking returned; it does nothing while no booking id is
     * held.
     */
    public static void releaseBookedLicense(InviteMemberOperation operation) {
        operation.releaseBookMemberLicense();
    }

    public InviteMemberOperation(Activity activity, IConfSession session) {
        this.activity = activity;
        this.session = session;
        this.inviteFlow = new DefaultInviteFlow();
        // The gray key is read only here, so later config changes do not affect an existing
        // instance.
        this.bookLimitEnabled = session != null && session.getSessionConfig()
            .getProperty(SessionConfig.GrayKey.ENABLE_CONF_INVITE_MEMBER_BOOK_LIMIT);
    }

    /**
     * Returns this for chaining; passing null keeps the current flow.
     */
    public InviteMemberOperation setInviteFlow(InviteFlow inviteFlow) {
        if (inviteFlow == null) {
            return this;
        }

        this.inviteFlow = inviteFlow;
        return this;
    }

    /**
     * 先检查 PSTN 的可邀请性
     */
    public void inviteWithPstnCheck(InviteCallback callback) {
        // When PSTN invites are disabled, this goes straight to a contact invite; otherwise the
        // type dialog is offered only if the preferred number info proves usable.
        final boolean enable = ConfBizUtils.isPstnInviteEnabled(session);
        Logger6.log(TAG, StringUtils2.concat("enableTeleConfPstn = ", enable));
        if (enable) {
            TeleConfManager.getInstance().updatePreferBizNumInfo(false, new DataCallback<TelBizNumInfo>() {
                @Override
                public void onDataReceived(TelBizNumInfo telBizNumInfo) {
                    handleTelBizNumInfo(telBizNumInfo);
                }

                @Override
                public void onException(String s, String s1) {
                    // A failed number lookup falls back to a contact invite instead of leaving the
                    // user with nothing.
                    doDingtalkInvite(callback);
                }

                // All four checks must hold; for example, info with mBeValid true but an empty
                // mNumber still leads to a contact invite.
                private boolean isPstnAvailable(TelBizNumInfo numInfo) {
                    return numInfo != null && numInfo.mBeValid && !TextUtils.isEmpty(numInfo.mNumber)
                        && numInfo.mCallType == CallTypeEnum.TYPE_VOIP_TO_PSTN.valueOf();
                }

                @Override
                public void onProgress(Object telBizNumInfo, int i) {

                }

                private void handleTelBizNumInfo(TelBizNumInfo telBizNumInfo) {
                    if (telBizNumInfo == null) {
                        Logger6.log(TAG, StringUtils2.concat(new String[]{"telBizNumInfo = null"}));
                    } else {
                        Logger6.log(TAG, StringUtils2
                            .concat("telBizNumInfo, beValid = ", telBizNumInfo.mBeValid, ", number = ",
                                telBizNumInfo.mNumber, ", callType = ", telBizNumInfo.mCallType));
                    }
                    // 先查询目前是否可用
                    if (!isPstnAvailable(telBizNumInfo)) {
                        doDingtalkInvite(callback);
                        return;
                    }

                    // Requires the activity to be a FragmentActivity. A selected type of 2 starts
                    // a PSTN invite and any other value a contact invite; cancelling does nothing
                    // and the callback is never called.
                    InviteMemberTypeDialog.show((FragmentActivity) activity,
                        new InviteMemberTypeDialog.OnTypeSelectListener() {
                            @Override
                            public void onSelected(int type) {
                                if (type == 2) {
                                    ClickReporter.reportClick("clickTeleAdd");
                                    doPstnInvite2(callback);
                                } else {
                                    ClickReporter.reportClick("clickPtcpsList");
                                    doDingtalkInvite(callback);
                                }
                            }

                            @Override
                            public void onCancelled() {
                            }
                        });
                }
            });
        } else {
            doDingtalkInvite(callback);
        }
    }

    // 发起 PSTN 邀请
    private void doPstnInvite2(InviteCallback callback) {
        Logger6.log(TAG, "doPstnInviteInner");
        // inviteType must be set before prepareInvite, because the picker opened later reads it to
        // choose its listener and page.
        this.inviteType = 2;
        prepareInvite(callback, null, null, null);
    }

    // 发起钉钉人员邀请
    private void doDingtalkInvite(InviteCallback callback) {
        Logger6.log(TAG, "doDingtalkInviteInner");
        this.inviteType = 1;
        prepareInvite(callback, null, null, null);
    }

    /**
     * 通过人员选择回调邀请成员
     *
     * @param option 模式配置
     */
    public void inviteMembers(UserListListener listener, CreateConfRequest createConfRequest,
        ConfModeOption option) {
        // No InviteCallback is passed, so when the flow finishes the raw picker path is taken with
        // the caller's listener.
        prepareInvite(null, listener, createConfRequest, option);
    }

    /**
     * 统一的会议中邀请成员的逻辑
     *
     * @param callback          - PSTN 的回调
     * @param listener          - 人员选择的回调
     * @param createConfRequest - 创建会议的请求
     * @param option            - 模式配置
     */
    private void prepareInvite(InviteCallback callback, UserListListener listener,
        CreateConfRequest createConfRequest, ConfModeOption option) {
        if (session == null) {
            return;
        }
        // Only a non-host in a locked conference is stopped, with a toast; a host, or a session
        // whose self is null, continues.
        if (session.getSelf() != null && !session.getSelf().isHost(true)) {
            if (ConfUtils3.isConfLocked(session)) {
                ToastProvider.getProvider().showToast(AppResources9.string.dt_conf_disallow_invite_member_tips);
                return;
            }
        }

        final InviteRequest inviteRequest = new InviteRequest();

        // 优先使用请求中的会话ID，否则在开启时使用会议的会话ID
        final boolean optGroupMemberAdd = ConferenceFeatureFlags.isOptGroupConfMemberAdd();
        // When a create request is given, its conversation id is always used, even if empty; the
        // session's id is used only when the flag is on and the id is non-empty.
        if (createConfRequest != null) {
            inviteRequest.conversationId = createConfRequest.getConversationId();
        } else if (session.getConfInfo() != null && !StringUtils2.isEmpty(session.getConfInfo().getTopic()) && optGroupMemberAdd) {
//            会话 id 非空校验 但是允许加人。
            inviteRequest.conversationId = session.getConfInfo().getTopic();
        }
        if (optGroupMemberAdd) {
//            强制以群内组织架构选择器样式展示 传参
            inviteRequest.forceShowOrgAndroid = true;
            inviteRequest.lightMode = true;
        }
        final long orgId = ConfSessionUtil.getOrgId(session);
        inviteRequest.organizationId = orgId;

        // 邀请人数限制
        inviteRequest.maxCount = 200;
        inviteRequest.maxCountTips = StringResolver.getString(AppResources9.string.dt_mozi_conf_member_limit_default_tips);

        // 邀请页标题
        if (createConfRequest != null) {
            inviteRequest.strategy = 0;
            // If an option is given, the title and ad tips are first taken from the undecorated
            // template and then overwritten from the decorated one; if decorateTemplate returns
            // null, the undecorated template from the ext info is used instead.
            UiTemplate template = null;
            if (option != null) {
                template = option.decorateTemplate(UiTemplate.fromDecoratedName(createConfRequest.getExtInfo()));
                inviteRequest.title = UiTemplate.fromDecoratedName(createConfRequest.getExtInfo())
                    .getString(UiTemplate.UiTemplateKey.STRING_ADD_MEMBER);
                inviteRequest.adTips = UiTemplate.fromDecoratedName(createConfRequest.getExtInfo())
                    .getString(UiTemplate.UiTemplateKey.STRING_CREATE_CONF);
            }
            if (template == null) {
                template = UiTemplate.fromDecoratedName(createConfRequest.getExtInfo());
            }
            if (template != null) {
                inviteRequest.title = template.getString(UiTemplate.UiTemplateKey.STRING_ADD_MEMBER);
                inviteRequest.adTips = template.getString(UiTemplate.UiTemplateKey.STRING_CREATE_CONF);
            }
        } else {
            // In-meeting invites set only the title from the session's template; adTips stays
            // unset.
            inviteRequest.title = UiTemplate.fromSession(session).getString(UiTemplate.UiTemplateKey.STRING_ADD_MEMBER);
        }

        // Pre-selects people in the picker: current member uids when inviting during a meeting, or
        // non-empty callee ids when creating a conference.
        inviteRequest.initialUserIdList = new LinkedList<Long>();
        // 添加已选择人员
        if (createConfRequest == null) {
            List<ConfMember> memberList = session.filterMembers((Filter3) null);
            if (!CollectionHelper.isEmpty((Collection) memberList)) {
                for (ConfMember member : memberList) {
                    if (member == null) {
                        continue;
                    }

                    inviteRequest.initialUserIdList.add(Long.valueOf(LongParser.parseLong(member.getUid())));
                }
            }
        } else {
            List<String> calleeList = createConfRequest.getCalleeList();
            if (!CollectionHelper.isEmpty((Collection) calleeList)) {
                for (String userId : calleeList) {
                    if (TextUtils.isEmpty(userId)) {
                        continue;
                    }
                    inviteRequest.initialUserIdList.add(
                        Long.valueOf(LongParser.parseLong(userId)));
                }
            }
        }

        // Loading is shown before the flow starts and dismissed on either outcome; a cancelled
        // flow still goes on to the picker, exactly like a successful one.
        showLoading();
        inviteFlow.startFlow(session, inviteRequest);
        inviteFlow.setListener(new InviteFlow.InviteFlowListener() {
            @Override
            public void onSuccess() {
                dismissLoading();
                if (listener != null) {
                    // 拉起人员选择器
                    gotoSelectMemberByRaw(inviteRequest, listener);
                } else {
                    gotoSelectMemberByInvite(inviteRequest, callback);
                }
            }

            @Override
            public void onCancel() {
                dismissLoading();
                if (listener != null) {
                    // 拉起人员选择器
                    gotoSelectMemberByRaw(inviteRequest, listener);
                } else {
                    gotoSelectMemberByInvite(inviteRequest, callback);
                }
            }
        });
    }

    /**
     * Type 1 sends the selection to inviteSelectedMembers through the chooser, and type 2 sends it
     * to doInviteUsers through the invite page, passing the same InviteCallback.
     */
    private void gotoSelectMemberByInvite(final InviteRequest request, final InviteCallback callback) {
        // 添加邀请人员的回调方法
        UserListListener listener = null;
        if (this.inviteType == 1) {
            listener = new UserListListener() {
                @Override
                public void onUsersSelected(List<UserIdentityObject> selectedUsers) {
                    inviteSelectedMembers(selectedUsers, callback);
                }
            };
        } else if (this.inviteType == 2) {
            listener = new UserListListener() {
                @Override
                public void onUsersSelected(final List<UserIdentityObject> selectedUsers) {
                    // PSTN 邀请逻辑
                    Logger6.log("tele_invite_pstn", TAG, "doPstnInvite(), selectedUsers = " + selectedUsers);
                    doInviteUsers(selectedUsers, callback);
                }
            };
        }

        // 部分灰度包下，预定license增加检查
        // 选人后先去预定license
        if (bookLimitEnabled) {
            Logger6.log(TAG, "enable book member license by gotoSelectMemberByInvite");
            registerLifecycleObserver();
            final UserListListener previous = listener;
            listener = new UserListListener() {
                @Override
                public void onUsersSelected(final List<UserIdentityObject> users) {
                    unregisterLifecycle(InviteMemberOperation.this);
                    bookMemberResource(users, new Callback3<String>() {
                        @Override
                        public void onSuccess3(String licenseSessionId) {
                            // The original listener runs only after a successful booking, so no
                            // invite is sent for users whose license was not booked.
                            previous.onUsersSelected(users);
                        }

                        @Override
                        public void onFailure(CallResult callResult) {
                            applyBookedUsers(request, users);
                            gotoSelectMemberByInvite(request, callback);
                        }
                    });
                }
            };
        }

        // 拉起人员选择器
        if (inviteType == 1) {
            ConfMemberSelector.getInstance().launchChooser(activity, request, listener);
        } else if (inviteType == 2) {
            ConfMemberSelector.getInstance().launchInvitePage(activity, request, listener);
        }
    }

    /**
     * Books licenses just like the invite path, but hands the caller's listener the chosen users.
     * A listener that also accepts extras gets the booking id under "licenseSessionId", or null
     * extras when the id is empty.
     */
    private void gotoSelectMemberByRaw(final InviteRequest request, final UserListListener listener) {
        UserListListener realListener = listener;
        // 灰度包下，预定license增加检查
        // 选人后先去预定license
        if (bookLimitEnabled) {
            Logger6.log(TAG, "enable book member license by gotoSelectMemberByRaw");
            registerLifecycleObserver();
            final UserListListener last = realListener;
            realListener = new UserListListener() {
                @Override
                public void onUsersSelected(final List<UserIdentityObject> users) {
                    unregisterLifecycle(InviteMemberOperation.this);
                    // 预定license
                    bookMemberResource(users, new Callback3<String>() {
                        @Override
                        public void onSuccess3(String licenseSessionId) {
                            if (last instanceof UserListWithExtrasListener) {
                                Map<String, String> extraParams = null;
                                // 传递预定license的ID
                                if (!TextUtils.isEmpty(licenseSessionId)) {
                                    extraParams = new HashMap<String, String>();
                                    extraParams.put("licenseSessionId", licenseSessionId);
                                }
                                ((UserListWithExtrasListener) last).onUsersSelectedWithExtras(users, extraParams);
                            } else {
                                last.onUsersSelected(users);
                            }
                        }

                        @Override
                        public void onFailure(CallResult callResult) {
                            applyBookedUsers(request, users);
                            // 赋值bookedUserList
                            gotoSelectMemberByRaw(request, listener);
                        }
                    });
                }
            };
        }
        ConfMemberSelector.getInstance().launchChooser(activity, request, realListener);
    }

    /**
     * Appends the uid of each non-null user, creating the list on first use. Nothing is removed,
     * so retries can add the same uid more than once.
     */
    private void applyBookedUsers(InviteRequest request, List<UserIdentityObject> users) {
        if (request == null) {
            return;
        }
        if (request.bookedUserList == null) {
            request.bookedUserList = new ArrayList<Long>();
        }
        for (UserIdentityObject user : users) {
            if (user != null) {
                request.bookedUserList.add(user.uid);
            }

        }
    }

    /**
     * Invites only users with a positive uid who are not already in the meeting, compared by
     * string against each member's agent userId. For example, selecting 101 and 102 while 102 is
     * present requests only 101. An empty selection returns without calling the callback.
     */
    private void inviteSelectedMembers(List<UserIdentityObject> selectedUsers, final InviteCallback callback) {
        if (session == null || CollectionHelper.isEmpty((Collection) selectedUsers)) {
            return;
        }

        List<String> mambersToBeAdded = new LinkedList<String>();
        for (UserIdentityObject user : selectedUsers) {
            if (user != null && user.uid > 0) {
                //添加人逻辑，用 uid 加人
                mambersToBeAdded.add(String.valueOf(user.uid));
            }
        }
        List<ConfMember> memberList = session.filterMembers((Filter3) null);
        List<String> pstUserList = new ArrayList<String>();
        for (ConfMember member : memberList) {
            if (member != null) {
                pstUserList.add(member.getAgent().userId);
            }
        }
        // 过滤已在会议中的人
        mambersToBeAdded.removeAll(pstUserList);

        UidList uids = new UidList(mambersToBeAdded);
        Callback3<Object> callback3 = new Callback3<Object>() {
            @Override
            public void onSuccess3(Object o) {
                if (callback != null) {
                    callback.onInviteDone();
                }
            }

            @Override
            public void onFailure(CallResult callResult) {
                // On failure the error is only logged and the callback is not called.
                DDLog.c(TAG, StringUtils3.concat(new String[]{"invite member failed: ", CallResult
                    .toText(callResult)}));
            }
        };
        // With the call-all restriction gray feature on, the request goes through InviteUtils;
        // otherwise session.requestStatus is called directly.
        if (GrayFeatures.isCallAllRestrictionEnabled(session)) {
            InviteUtils.inviteByRequest(this.session, uids, callback3);
        } else {
            session.requestStatus(uids, callback3);
        }
    }

    private void doInviteUsers(final List<UserIdentityObject> selectedUsers, final InviteCallback callback) {
        // Runs only while the conference is Running and there is a selection; if
        // ConfControlService is missing, nothing is sent and the callback never fires.
        if (session != null && session.getState() == IConfSession.ConfState.Running
            && !CollectionHelper.isEmpty((Collection) selectedUsers)) {
            PstnInviteRequest request = buildInviteRequest(selectedUsers);
            ConfControlService service = session.getComponent(ConfControlService.class);
            if (service != null) {
                Callback3<Object> callback3 = new Callback3<Object>() {
                    @Override
                    public void onSuccess3(Object o) {
                        if (callback != null) {
                            callback.onInviteDone();
                        }
                    }

                    @Override
                    public void onFailure(CallResult callResult) {
                        DDLog.c(TAG, StringUtils3.concat(new String[]{"invite member failed: ", CallResult
                            .toText(callResult)}));
                        // The server's message is shown to the user only when it is non-empty.
                        if (callResult != null && !TextUtils.isEmpty(callResult.getMessage())) {
                            ToastProvider.getProvider().showToast(callResult.getMessage());
                        }
                    }
                };
                if (GrayFeatures.isCallAllRestrictionEnabled(session)) {
                    InviteUtils.inviteByPstnRequest(this.session, request, callback3);
                } else {
                    service.submitPlayerAction(request, callback3);
                }
            }
        }
    }

    /**
     * Turns the selection into phone entries. A user whose uid is not positive gets an empty uid
     * string and keeps only mobile and display name. Anyone that PstnUserFilter finds already in
     * the session is dropped, so the request can be empty.
     */
    private PstnInviteRequest buildInviteRequest(List<UserIdentityObject> selectedUsers) {
        List<ConfUserEntry> entries = new ArrayList<ConfUserEntry>();
        for (UserIdentityObject user : selectedUsers) {
            if (user == null) {
                continue;
            }
            ConfUserEntry entry = new ConfUserEntry(user.uid > 0 ? String.valueOf(user.uid) : "",
                user.mobile, user.displayName);
            // 已在会议中，不要加
            if (session.findMember(new PstnUserFilter(entry)) != null) {
                continue;
            }
            entries.add(entry);
        }
        return new PstnInviteRequest(entries);
    }

    //region Helper Methods
    private void showLoading() {
        // Loading is shown only for a live DingtalkBaseActivity; any other activity makes this and
        // dismissLoading do nothing.
        if (activity instanceof DingtalkBaseActivity && ActivityUtils.isAlive(activity)) {
            ((DingtalkBaseActivity) activity).showLoadingDialog();
        }
    }

    private void dismissLoading() {
        if (activity instanceof DingtalkBaseActivity && ActivityUtils.isAlive(activity)) {
            ((DingtalkBaseActivity) activity).dismissLoadingDialog();
        }
    }

    /**
     * The id is cleared before the async call, so a second release right away does nothing and the
     * next booking sends no id. Each request gets a fresh random requestId, and its result is only
     * logged.
     */
    private void releaseBookMemberLicense() {
        if (TextUtils.isEmpty(licenseSessionId)) {
            return;
        }
        Logger6.log(TAG, "releaseBookMemberLicense id: " + licenseSessionId);
        MoziConfFunctionService service = ServiceFactory.get(MoziConfFunctionService.class);
        MoziReleaseConfResourceModel model = new MoziReleaseConfResourceModel();
        model.requestId = UUID.randomUUID().toString();
        model.licenseSessionId = licenseSessionId;
        licenseSessionId = null;
        service.releaseConfResource(model, new LoadCallback<MoziReleaseConfResourceResultModel>() {
            @Override
            public void onLoadSuccess(MoziReleaseConfResourceResultModel model) {
                handleReleaseResult(model);
            }

            @Override
            public void onException(String code, String msg, Throwable e) {
                Logger6.log(TAG, "releaseBookMemberLicense success, code = " + code + ", cause = " + msg);
            }

            private void handleReleaseResult(MoziReleaseConfResourceResultModel result) {
                Logger6.log(TAG, "releaseBookMemberLicense success, code = " + result.code);
            }
        });
    }

    /**
     * The observer attaches only to a FragmentActivity. A stop sets the flag, and the first resume
     * after it releases the license and detaches the observer, so a resume without an earlier stop
     * changes nothing.
     */
    private void registerLifecycleObserver() {
        unregisterLifecycleObserver();
        if (activity instanceof FragmentActivity) {
            lifecycleObserver = new BaseLifecycleObserverWrapper() {

                private boolean stopped;

                @Override
                public void onResume(LifecycleOwner owner) {
                    if (stopped) {
                        stopped = false;
                        Logger6.log(TAG, "Activity resume and not select member, release booked license");
                        unregisterLifecycle(InviteMemberOperation.this);
                        releaseBookedLicense(InviteMemberOperation.this);
                    }
                }

                @Override
                public void onStop(LifecycleOwner owner) {
                    stopped = true;
                }
            };
            ((FragmentActivity) activity).getLifecycle().addObserver(lifecycleObserver);
        }
    }

    /**
     * This removes the observer from the lifecycle but leaves the field pointing at it; the next
     * registration replaces it.
     */
    private void unregisterLifecycleObserver() {
        if (lifecycleObserver != null && activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getLifecycle().removeObserver(lifecycleObserver);
        }
    }

    private void bookMemberResource(List<UserIdentityObject> users, final Callback3<String> callback) {
        // A missing session or an empty selection answers at once on the main thread with null,
        // without a network call.
        if (session == null || CollectionHelper.isEmpty((Collection) users)) {
            Logger6.log(TAG, "bookMemberResource invalid");
            ThreadUtils2.callOnMain(callback, (Object) null);
            return;
        }
        Logger6.log(TAG, "bookMemberResource request size: " + users.size());
        MoziConfFunctionService service = ServiceFactory.get(MoziConfFunctionService.class);
        MoziBookConfResourceModel model = new MoziBookConfResourceModel();
        model.requestId = UUID.randomUUID().toString();
        model.conferenceId = session.getLocalUserId();
        // The id from the previous booking, if any, is sent with the new request.
        model.licenseSessionId = this.licenseSessionId;
        // Each callee entry carries only the user's uid, converted to a string.
        model.addedCalleeList = CollectionsKt.map(users, new Function1<UserIdentityObject, MoziConfUserModel>() {
            @Override
            public MoziConfUserModel invoke(UserIdentityObject userIdentityObject) {
                return toConfUserModel(userIdentityObject);
            }

            private MoziConfUserModel toConfUserModel(UserIdentityObject identity) {
                MoziConfUserModel model = new MoziConfUserModel();
                model.userId = String.valueOf(identity.uid);
                return model;
            }
        });

        service.bookConfResource(model, new LoadCallback<MoziBookConfResourceResultModel>() {
            @Override
            public void onLoadSuccess(MoziBookConfResourceResultModel model) {
                handleBookResult(model);
            }

            @Override
            public void onException(String code, String msg, Throwable e) {
                Logger6.log(TAG, "bookConfResource failed, code = " + code + ", msg = " + msg);
                // A transport failure is reported on the main thread as null, the same as the
                // invalid-input case.
                ThreadUtils2.callOnMain(callback, (Object) null);
            }

            private void handleBookResult(final MoziBookConfResourceResultModel result) {
                Logger6.log(TAG, "bookMemberResource success, code = " + result.code
                    + ", allowAddMembers = " + result.allowAddMembers + ", licenseId = " + result.licenseSessionId);
                // The id is stored even when adding is refused, so a later release can still free
                // it.
                licenseSessionId = result.licenseSessionId;
                // An allowed result, or a result code of 55003, goes on with the id. Otherwise a
                // server popup message is shown as a dialog whose two actions either go on with
                // the id or report a CallResult asking to reselect members. If no dialog can be
                // shown, the code goes on anyway; if there is no message, it answers with null.
                if (result.allowAddMembers || "55003".equals(String.valueOf(result.code))) {
                    ThreadUtils2.callOnMain(callback, licenseSessionId);
                } else {
                    if (!TextUtils.isEmpty(result.popUpsMsg)) {
                        if (ActivityUtils.canShowDialog(activity)) {
                            RemoteConfigDialogHelper.show(activity, new ConfButtonListData(result.popUpsMsg), new Runnable() {
                                @Override
                                public void run() {
                                    ThreadUtils2.callOnMain(callback, result.licenseSessionId);
                                }
                            }, new Runnable() {
                                @Override
                                public void run() {
                                    ThreadUtils2.callOnMain(callback, CallResult.ofMessages("to reselect members"));
                                }
                            }, null);
                        } else {
                            Logger6.log(TAG, "bookMemberResource cannot show popup");
                            ThreadUtils2.callOnMain(callback, licenseSessionId);
                        }
                    } else {
                        ThreadUtils2.callOnMain(callback, (Object) null);
                    }
                }
            }
        });
    }
    //endregion

    /**
     * 邀请回调
     */
    public interface InviteCallback {

        /**
         * Called only after the server accepts the request, in either the contact or the PSTN
         * path.
         */
        void onInviteDone();
    }

    /**
     * 邀请流程接口 - 处理邀请前的准备工作
     */
    public interface InviteFlow {
        /**
         * 流程开始 - 执行前置动作
         */
        void startFlow(IConfSession session, InviteRequest request);

        /**
         * prepareInvite handles both listener outcomes the same way, by opening the picker.
         */
        void setListener(InviteFlowListener listener);

        interface InviteFlowListener {
            void onSuccess();

            void onCancel();
        }
    }
}
