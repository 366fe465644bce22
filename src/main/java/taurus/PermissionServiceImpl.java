/*
 * Carries out a meeting's permission workflow against the remote permission service and relays
 * member permission changes to registered listeners. attach calls bindSession, which stores the
 * session and gives every member, present or added later, a PermissionChangeListener. Those
 * changes, and Role or Attend state changes that carry the speaker permission, reach listeners
 * through notifyPermissionChanged. Request methods either build an apply, invite or acknowledge
 * model directly or go through cancelPermission with a fixed subState, and they always answer via
 * ThreadUtils2.callOnMain. All of them read confSession, so attach must run first.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.UserAgent;
import com.alibaba.android.mozisdk.conf.service.ServiceEngineRestrict;
import com.alibaba.android.mozisdk.conf.service.lazy.ServiceLoadRestrict;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziAcknowledgeUserPermissionModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziApplyUserPermissionModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziCancelUserPermissionModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfCommonResult;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziInviteUserPermissionModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziPermissionUserModel;
import com.alibaba.android.mozisdk.mozi.idl.service.MoziPermissionAppService;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.selrovel.idl.client.ServiceFactory;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * permission service, used to request and control permission
 */
@ServiceEngineRestrict(ServiceEngineRestrict.Scope.ALL)
@ServiceLoadRestrict(ServiceLoadRestrict.LoadScope.PRE)
public class PermissionServiceImpl extends BaseService implements UserAgentService {
    private static final String TAG = "PermissionServiceImpl";

    /**
     * Set once by bindSession during attach. Every request method dereferences it for the room id
     * and the local member, so a request made before attach throws a NullPointerException.
     */
    private IConfSession confSession;

    /**
     * Listeners fed by notifyPermissionChanged. Add and remove lock on this list and keep it free
     * of null and duplicate entries.
     */
    private List<MemberStreamListener> listeners = new LinkedList<>();

    /**
     * Registers the session-level member listener first, then walks the members returned by
     * findMember(null). This way members present at attach time and members arriving later both
     * get a permission listener through addMemberListener.
     */
    private void bindSession(IConfSession session) {
        confSession = session;
        confSession.addMemberListener(new IConfSession.MemberListener() {
            @Override
            public void onMemberAdd(ConfMember member) {
                addMemberListener(member);
            }

            @Override
            public void onMemberStateChange(ConfMember.StateChangeEvent event) {
                // Events without a member are dropped, because the member is both the permission
                // source and the argument listeners receive.
                if (null != event && null != event.getMember()) {
                    // Only role and attendance changes are relayed; other state types pass without
                    // a notification.
                    if (event.getType() == ConfMember.StateType.Role
                        || event.getType() == ConfMember.StateType.Attend) {
                        // Only the speaker permission key is looked up; a member without that
                        // entry produces no notification.
                        PermissionInfo permission = event.getMember().getPermissionInfo("dingtalk_speaker_permission");

                        if (null != permission) {
                            // The same permission object fills both value positions, so listeners
                            // get a re-announcement of the current value rather than a transition
                            // between two values.
                            notifyPermissionChanged(event.getMember(), "dingtalk_speaker_permission", permission, permission);
                        }
                    }
                }
            }

            @Override
            public void onMemberRemove(ConfMember member) {
            }
        });

        List<ConfMember> memberList = confSession.filterMembers(null);
        for (ConfMember member : memberList) {
            addMemberListener(member);
        }
    }


    @Override
    public void attach(Context context, IConfSession iConfSession) {
        super.attach(context, iConfSession);
        bindSession(iConfSession);
    }


    /**
     * Null members are ignored. The anonymous listener captures the member so
     * notifyPermissionChanged can tell listeners which member changed, since the callback itself
     * supplies only the key and two permission values.
     */
    private void addMemberListener(final ConfMember member) {
        if (null == member) {
            return;
        }

        member.addPermissionListener(new ConfMember.PermissionChangeListener() {
            @Override
            public void onPermissionChanged(String s, PermissionInfo memberPermission, PermissionInfo t1) {

                notifyPermissionChanged(member, s, memberPermission, t1);
            }
        });
    }

    /**
     * Applies for the given permission keys on behalf of the local member only. The checks run in
     * a fixed order: a missing MoziPermissionAppService is reported first, then an empty key list,
     * and each is posted to the main thread before returning, so no request is built. For example,
     * an empty list with the service present yields the "empty permissions" failure. On success
     * the callback receives null.
     */
    @Override
    public void sendWithHeaders(final List<String> permissionKeys, boolean autoAck, Map<String, String> reason, final Callback3 callback) {
        DDLog.d(TAG, "request permission " + permissionKeys);

        MoziPermissionAppService permissionAppService = ServiceFactory.get(MoziPermissionAppService.class);

        if (null == permissionAppService) {
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages("MoziConfAppService not found"));
            return;
        }

        if (CollectionUtils4.isEmpty(permissionKeys)) {
            ThreadUtils2.callOnMain(callback, CallResult.failure("empty permissions"));
            return;
        }

        MoziApplyUserPermissionModel requestPermissionModel = new MoziApplyUserPermissionModel();
        // The room id comes from the session's getLocalUserId, the same source every request in
        // this class uses.
        requestPermissionModel.roomId = confSession.getLocalUserId();
        requestPermissionModel.permissionKeys = permissionKeys;
        requestPermissionModel.autoAck = autoAck;
        // The caller's map travels unchanged as the request attributes; a null map is passed
        // through as is.
        requestPermissionModel.attributes = reason;

        UserAgent userAgent = confSession.getSelf().getAgent();
        MoziPermissionUserModel permissionUserModel = ModelConverter.toPermissionUserModel(userAgent);

        // The user list always holds exactly one entry: the converted agent of the local member.
        requestPermissionModel.users = Arrays.asList(permissionUserModel);

        permissionAppService.applyUserPermission(requestPermissionModel, new RpcCallback<MoziConfCommonResult>() {
            @Override
            public void onResult(MoziConfCommonResult result) {
                // Any non-null result counts as success regardless of its contents; only a null
                // result becomes "invalid response".
                if (result == null) {
                    ThreadUtils2.callOnMain(callback, CallResult.ofMessages("invalid response"));
                } else {
                    DDLog.d(TAG, "request permission " + permissionKeys + " success ");
                    ThreadUtils2.callOnMain(callback, (Object) null);
                }
            }

            @Override
            public void onFailure(String code, String message, Throwable throwable) {
                // The server code and message are wrapped once so the same CallResult is both
                // logged and handed to the caller.
                CallResult result = CallResult.ofCode(code, message);
                DDLog.c(TAG, StringUtils3.concat("request permission ", String.valueOf(permissionKeys), " failed: ", CallResult.toText(result)));
                ThreadUtils2.callOnMain(callback, result);
            }
        });
    }

    /**
     * Cancels the local member's own pending request by calling cancelPermission with subState 1
     * and the local agent alone. The wrapper callback only adds logging, then relays null on
     * success or the failure result unchanged.
     */
    @Override
    public void sendToAddresses(final List<String> permissionKeys, final Callback3 callback) {
        DDLog.d(TAG, "cancel request permission " + permissionKeys);

        cancelPermission(Arrays.asList(confSession.getSelf().getAgent()), permissionKeys, 1, new Callback3() {
            @Override
            public void onSuccess3(Object result) {
                DDLog.d(TAG, "cancel request permission " + permissionKeys + " success ");
                ThreadUtils2.callOnMain(callback, (Object) null);
            }

            @Override
            public void onFailure(CallResult result) {
                DDLog.c(TAG, StringUtils3.concat("cancel request permission ", String.valueOf(permissionKeys), " failed: ", CallResult.toText(result)));

                ThreadUtils2.callOnMain(callback, result);
            }
        });
    }

    /**
     * Rejects requests from the given agents through cancelPermission with subState 3. The agent
     * list is passed as is and converted there.
     */
    @Override
    public void sendToUserAgents(List<UserAgent> userAgents, final List<String> permissionKeys, final Callback3 callback) {
        DDLog.d(TAG, "reject request permission " + permissionKeys);

        cancelPermission(userAgents, permissionKeys, 3, new Callback3() {
            @Override
            public void onSuccess3(Object result) {
                DDLog.d(TAG, "reject request permission " + permissionKeys + " success ");
                ThreadUtils2.callOnMain(callback, (Object) null);
            }

            @Override
            public void onFailure(CallResult result) {
                DDLog.c(TAG, StringUtils3.concat("reject request permission ", String.valueOf(permissionKeys), " failed: ",
                        CallResult.toText(result)));
                ThreadUtils2.callOnMain(callback, result);
            }
        });
    }

    @Override
    public void removeUserAgents(List<UserAgent> userAgents, final List<String> permissionKeys, final Callback3 callback) {
        // invites with autoAck left unset
        subscribeUserAgents(userAgents, permissionKeys, null, callback);
    }

    /**
     * Invites the given agents to take the keys. autoAck is a nullable Boolean copied straight
     * into the model, so null leaves it unset, which is how removeUserAgents uses it. The guards
     * and the null-result rule match sendWithHeaders.
     */
    @Override
    public void subscribeUserAgents(List<UserAgent> userAgents, final List<String> permissionKeys, Boolean autoAck, final Callback3 callback) {
        DDLog.d(TAG, "invite permission " + permissionKeys);

        MoziPermissionAppService permissionAppService = ServiceFactory.get(MoziPermissionAppService.class);

        if (null == permissionAppService) {
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages("MoziPermissionAppService not found"));
            return;
        }

        if (CollectionUtils4.isEmpty(permissionKeys)) {
            ThreadUtils2.callOnMain(callback, CallResult.failure("empty permissions"));
            return;
        }

        MoziInviteUserPermissionModel inviteUserPermissionModel = new MoziInviteUserPermissionModel();
        inviteUserPermissionModel.roomId = confSession.getLocalUserId();
        inviteUserPermissionModel.permissionKeys = permissionKeys;
        inviteUserPermissionModel.autoAck = autoAck;
        // Unlike apply and acknowledge, the user list here comes from the caller's agents,
        // converted in one batch.
        inviteUserPermissionModel.users = ModelConverter.toPermissionUserModels(userAgents);

        permissionAppService.inviteUserPermission(inviteUserPermissionModel, new RpcCallback<MoziConfCommonResult>() {
            @Override
            public void onResult(MoziConfCommonResult result) {
                if (result == null) {
                    ThreadUtils2.callOnMain(callback, CallResult.ofMessages("invalid response"));
                } else {
                    DDLog.d(TAG, "invite permission " + permissionKeys + " success ");
                    ThreadUtils2.callOnMain(callback, (Object) null);
                }
            }

            @Override
            public void onFailure(String code, String message, Throwable throwable) {
                CallResult result = CallResult.ofCode(code, message);
                DDLog.c(TAG, StringUtils3.concat("invite request permission ", String.valueOf(permissionKeys), " failed: ", CallResult.toText(result)));
                ThreadUtils2.callOnMain(callback, result);
            }
        });
    }

    /**
     * Withdraws invitations for the given agents with subState 2. Its failure is logged at debug
     * level without the result text, unlike the apply and reject paths.
     */
    @Override
    public void updateUserAgents(List<UserAgent> userAgents, final List<String> permissionKeys, final Callback3 callback) {
        DDLog.d(TAG, "cancel invite permission " + permissionKeys);

        cancelPermission(userAgents, permissionKeys, 2, new Callback3() {
            @Override
            public void onSuccess3(Object result) {
                DDLog.d(TAG, "cancel invite permission " + permissionKeys + " success ");
                ThreadUtils2.callOnMain(callback, (Object) null);
            }

            @Override
            public void onFailure(CallResult result) {
                DDLog.d(TAG, "cancel invite permission " + permissionKeys + " failed");
                ThreadUtils2.callOnMain(callback, result);
            }
        });
    }

    /**
     * Accepts an invitation for the local member by sending an acknowledge request that names only
     * the local agent. No autoAck or attributes are set on this model. The guards and result
     * handling match sendWithHeaders.
     */
    @Override
    public void removeAddresses(final List<String> permissionKeys, final Callback3 callback) {
        DDLog.d(TAG, "agree invite permission " + permissionKeys);

        MoziPermissionAppService permissionAppService = ServiceFactory.get(MoziPermissionAppService.class);

        if (null == permissionAppService) {
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages("MoziPermissionAppService not found"));
            return;
        }

        if (CollectionUtils4.isEmpty(permissionKeys)) {
            ThreadUtils2.callOnMain(callback, CallResult.failure("empty permissions"));
            return;
        }

        MoziAcknowledgeUserPermissionModel acknowledgeUserPermissionModel = new MoziAcknowledgeUserPermissionModel();
        acknowledgeUserPermissionModel.roomId = confSession.getLocalUserId();
        acknowledgeUserPermissionModel.permissionKeys = permissionKeys;
        UserAgent userAgent = confSession.getSelf().getAgent();
        MoziPermissionUserModel permissionUserModel = ModelConverter.toPermissionUserModel(userAgent);
        acknowledgeUserPermissionModel.users = Arrays.asList(permissionUserModel);

        permissionAppService.acknowledgeUserPermission(acknowledgeUserPermissionModel, new RpcCallback<MoziConfCommonResult>() {
            @Override
            public void onResult(MoziConfCommonResult result) {
                if (result == null) {
                    ThreadUtils2.callOnMain(callback, CallResult.ofMessages("invalid response"));
                } else {
                    DDLog.d(TAG, "agree invite permission " + permissionKeys + " success ");
                    ThreadUtils2.callOnMain(callback, (Object) null);
                }
            }

            @Override
            public void onFailure(String code, String message, Throwable throwable) {
                CallResult result = CallResult.ofCode(code, message);
                DDLog.c(TAG, StringUtils3.concat("agree invite request permission ", String.valueOf(permissionKeys), " failed: ", CallResult.toText(result)));
                ThreadUtils2.callOnMain(callback, result);
            }
        });
    }

    /**
     * Declines an invitation for the local member through cancelPermission with subState 4.
     */
    @Override
    public void updateAddresses(final List<String> permissionKeys, final Callback3 callback) {
        DDLog.d(TAG, "reject invite permission " + permissionKeys);

        cancelPermission(Arrays.asList(confSession.getSelf().getAgent()), permissionKeys, 4, new Callback3() {
            @Override
            public void onSuccess3(Object result) {
                DDLog.d(TAG, "reject invite permission " + permissionKeys + " success ");
                ThreadUtils2.callOnMain(callback, (Object) null);
            }

            @Override
            public void onFailure(CallResult result) {
                DDLog.c(TAG, StringUtils3.concat("reject invite request permission ", String.valueOf(permissionKeys), " failed: ",
                        CallResult.toText(result)));
                ThreadUtils2.callOnMain(callback, result);
            }
        });
    }

    /**
     * Sends exactly the request that updateUserAgents sends, subState 2 for the given agents; only
     * the log text differs.
     */
    @Override
    public void resetUserAgents(List<UserAgent> agents, final List<String> permissionKeys, final Callback3 callback) {
        DDLog.d(TAG, "remove permission " + permissionKeys);

        cancelPermission(agents, permissionKeys, 2, new Callback3() {
            @Override
            public void onSuccess3(Object result) {
                DDLog.d(TAG, "remove permission " + permissionKeys + " success ");
                ThreadUtils2.callOnMain(callback, (Object) null);
            }

            @Override
            public void onFailure(CallResult result) {
                DDLog.d(TAG, "remove permission " + permissionKeys + " failed");
                ThreadUtils2.callOnMain(callback, result);
            }
        });
    }

    /**
     * Gives up the local member's own permission with subState 1, the same request that
     * sendToAddresses builds.
     */
    @Override
    public void resetAddresses(final List<String> permissionKeys, final Callback3 callback) {
        DDLog.d(TAG, "abandon permission " + permissionKeys);
        cancelPermission(Arrays.asList(confSession.getSelf().getAgent()), permissionKeys, 1, new Callback3() {
            @Override
            public void onSuccess3(Object result) {
                DDLog.d(TAG, "abandon permission " + permissionKeys + " success ");
                ThreadUtils2.callOnMain(callback, (Object) null);
            }

            @Override
            public void onFailure(CallResult result) {
                DDLog.d(TAG, "abandon permission " + permissionKeys + " failed");
                ThreadUtils2.callOnMain(callback, result);
            }
        });
    }

    /**
     * Shared cancel path for six public operations, which differ only in the agents they pass and
     * the subState value. For example, updateAddresses passes a one-element list holding the local
     * agent together with 4, and both values are copied into the MoziCancelUserPermissionModel.
     * The guards run before the model is built: missing service first, then empty keys. Results
     * reach the callback on the main thread, with null on success.
     */
    private void cancelPermission(List<UserAgent> userAgents, final List<String> permissionKeys, int subState, final Callback3 callback) {
        DDLog.d(TAG, "cancel permission " + permissionKeys);

        MoziPermissionAppService permissionAppService = ServiceFactory.get(MoziPermissionAppService.class);

        if (null == permissionAppService) {
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages("MoziPermissionAppService not found"));
            return;
        }

        if (CollectionUtils4.isEmpty(permissionKeys)) {
            ThreadUtils2.callOnMain(callback, CallResult.failure("empty permissions"));
            return;
        }

        MoziCancelUserPermissionModel moziCancelUserPermissionModel = new MoziCancelUserPermissionModel();
        moziCancelUserPermissionModel.roomId = confSession.getLocalUserId();
        moziCancelUserPermissionModel.permissionKeys = permissionKeys;
        moziCancelUserPermissionModel.users = ModelConverter.toPermissionUserModels(userAgents);
        // subState is sent exactly as given; no range check is made here.
        moziCancelUserPermissionModel.subState = subState;

        permissionAppService.cancelUserPermission(moziCancelUserPermissionModel, new RpcCallback<MoziConfCommonResult>() {
            @Override
            public void onResult(MoziConfCommonResult result) {
                if (result == null) {
                    ThreadUtils2.callOnMain(callback, CallResult.ofMessages("invalid response"));
                } else {
                    DDLog.d(TAG, "cancel permission " + permissionKeys + " success ");
                    ThreadUtils2.callOnMain(callback, (Object) null);
                }
            }

            @Override
            public void onFailure(String code, String message, Throwable throwable) {
                CallResult result = CallResult.ofCode(code, message);
                DDLog.c(TAG, StringUtils3.concat("cancel permission ", String.valueOf(permissionKeys), " failed: ",
                        CallResult.toText(result)));
                ThreadUtils2.callOnMain(callback, result);
            }
        });
    }

    /**
     * Null and already registered listeners are ignored, so registering the same listener twice
     * still yields one notification per change.
     */
    @Override
    public void addMemberStreamListener(MemberStreamListener listener) {
        synchronized (listeners) {
            if (null != listener && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Null is ignored, and removing a listener that was never added leaves the list unchanged.
     */
    @Override
    public void removeMemberStreamListener(MemberStreamListener listener) {
        synchronized (listeners) {
            if (null != listener) {
                listeners.remove(listener);
            }
        }
    }


    /**
     * Forwards the member, the key and both permission values, in the order received, to every
     * non-null listener through onTrackChanged. It is called from the listeners set up in
     * bindSession and addMemberListener.
     */
    private void notifyPermissionChanged(ConfMember member, String s, PermissionInfo permission
            , PermissionInfo t1) {
        List<MemberStreamListener> snapshot;
        synchronized (listeners) {
            snapshot = new LinkedList<>(listeners);
        }
        for (MemberStreamListener listener : snapshot) {
            if (null != listener) {
                listener.onTrackChanged(member, s, permission, t1);
            }
        }
    }
}
