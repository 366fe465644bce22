/*
 * Implements the conference chat group on top of the bound session's quality-stats key-value store
 * and the IM conversation service. createGroup only sends the request; the group id arrives later
 * as the group_cid value in that store. onValueSet turns that value into a listener callback,
 * completes the pending callback and binds the IM conversation. Once the conversation is bound,
 * unread counts are forwarded to the listener on the main thread. The group id is never cached
 * here: every read goes back to the session's store, so it reads null after release or when no
 * session is bound.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfCommonResult;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziCreateConfChatGroupModel;
import com.alibaba.android.mozisdk.mozi.idl.service.MoziConfAppService;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationChangeListener;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.selrovel.idl.client.ServiceFactory;

import java.util.List;

/**
 * conference chat group service
 */
public class ConferenceGroupServiceImpl implements PropertyStore.KeyValueListener, ConferenceGroupService {

    private static final String TAG = "ConferenceGroupServiceImpl";

    /**
     * Key under which the session's quality-stats store holds the group conversation id; only a
     * non-blank value written under this key counts as group creation.
     */
    private static final String GROUP_CID_KEY = "group_cid";

    /**
     * Any member may create a group while the member count is below this; the host may create one
     * at any size.
     */
    private static final int MAX_GROUP_MEMBERS = 10;

    private IConfSession session;
    private ConversationChangeListener conversationListener;
    private ConferenceGroupListener listener;
    /**
     * Callback from createGroup that is still waiting for the group id; it is cleared on failure
     * or once it receives the id, so it fires at most once.
     */
    private ResultCallback<String> pendingCallback;

    @Override
    public void bindSession(IConfSession session) {
        // Binding the same session again does nothing, which also keeps this object from being
        // added to that session's store listeners twice.
        if (this.session == session) {
            return;
        }
        this.session = session;
        // If the store already holds a group id, the conversation is bound immediately instead of
        // waiting for onValueSet.
        String groupCid = getGroupCid();
        if (!ConfTextUtils.isBlank(groupCid)) {
            bindConversation(groupCid);
        }
        if (this.session != null && this.session.getQualityStats() != null) {
            this.session.getQualityStats().addKeyValueListener(this);
        }
    }

    @Override
    public void release() {
        // Unregisters the IM listener and detaches from the store before the session is dropped;
        // afterwards getGroupCid reads null and createGroup fails with no conf session.
        unregisterConversationListener();
        if (this.session != null && this.session.getQualityStats() != null) {
            this.session.getQualityStats().removeKeyValueListener(this);
        }
        this.session = null;
    }

    @Override
    public void createGroup(final ResultCallback<String> callback) {
        // Each early failure is delivered through CallbackHelper.callOnMain and leaves
        // pendingCallback unchanged.
        if (this.session == null) {
            CallbackHelper.callOnMain(callback, CallResult.ofMessages("no conf session"));
            return;
        }
        if (!ConfTextUtils.isBlank(getGroupCid())) {
            CallbackHelper.callOnMain(callback, CallResult.ofMessages("group already exists"));
            return;
        }
        MoziConfAppService confAppService = ServiceFactory.get(MoziConfAppService.class);
        if (confAppService == null) {
            CallbackHelper.callOnMain(callback, CallResult.ofMessages("no app service"));
            return;
        }
        MoziCreateConfChatGroupModel model = new MoziCreateConfChatGroupModel();
        model.conferenceId = this.session.getConfId();

        // Stored before the request so that onConversationCreated can complete it when the id
        // arrives, which may happen after onSuccess below.
        this.pendingCallback = callback;
        confAppService.createConfChatGroup(model, new ListCallback<MoziConfCommonResult>() {
            @Override
            public void onSuccess(MoziConfCommonResult moziConfCommonResult) {
                // onSuccess does not complete the callback on success: a null or non-success
                // result fails it and clears pendingCallback, while a success code leaves it
                // pending until the id arrives.
                if (moziConfCommonResult == null) {
                    CallbackHelper.callOnMain(callback, CallResult.ofMessages("no server result"));
                    pendingCallback = null;
                } else if (!ResponseCodes.isSuccessCode(moziConfCommonResult.code)) {
                    CallbackHelper.callOnMain(callback, CallResult.of(
                            moziConfCommonResult.code, moziConfCommonResult.cause).
                            setExtra(moziConfCommonResult.cause));
                    pendingCallback = null;
                } else {
                    DDLog.d(TAG, "createConfChatGroup rpc success");
                    //the group cid arrives later through the key-value listener
                }
            }

            @Override
            public void onException(String code, String reason, Throwable t) {
                DDLog.b(TAG, ConfTextUtils.concat("createConfChatGroup failed", code, reason));
                // Transport failures report the SDK code and reason and drop the pending callback.
                CallbackHelper.callOnMain(callback, CallResult.ofCode(code, reason));
                pendingCallback = null;
            }
        });
    }

    @Override
    public void setListener(ConferenceGroupListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean canCreateGroup() {
        // Example: with 9 members a non-host can create the group, and with 10 only a host
        // (isHost(true)) can; an existing group id or a missing self member always gives false.
        boolean noGroup = ConfTextUtils.isBlank(getGroupCid());
        if (!noGroup) {
            return false;
        }
        if (this.session == null || this.session.getSelf() == null) {
            return false;
        }
        // Both branches apply the same limit; the flag only chooses ConfMemberUtils' count over
        // the size of filterMembers(null), and a null list counts as 0.
        if (ConferenceFeatureFlags.isInvokeFrequentOptimize()) {
            return ConfMemberUtils.getTotalMemberCount(this.session) < MAX_GROUP_MEMBERS || this.session.getSelf().isHost(true);
        }
        List<ConfMember> members = this.session.filterMembers(null);
        int count = members == null ? 0 : members.size();
        return count < MAX_GROUP_MEMBERS || this.session.getSelf().isHost(true);
    }

    /**
     * Called for each non-blank group id written to the store; it notifies the listener, completes
     * and clears the pending callback once, then binds the IM conversation.
     */
    private void onConversationCreated(String groupCid) {
        if (ConfTextUtils.isBlank(groupCid)) {
            return;
        }

        DDLog.d(TAG, "conference conversation created: " + groupCid);
        if (listener != null) {
            listener.onGroupCreated(groupCid);
        }

        if (pendingCallback != null) {
            // Invoked directly, not through CallbackHelper.callOnMain as the failure paths are.
            pendingCallback.onSuccess(groupCid);
            pendingCallback = null;
        }

        bindConversation(groupCid);
    }

    private void bindConversation(String groupCid) {
        if (ConfTextUtils.isBlank(groupCid)) {
            return;
        }
        IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                // The fetched conversation is accepted only if its id still equals the store's
                // current group id, so a result for an outdated id is ignored; fetch errors are
                // ignored as well.
                if (conversation != null && ConfTextUtils.equalsSafe(
                        conversation.conversationId(), getGroupCid())) {
                    registerConversationListener();
                    notifyUnreadCount(conversation);
                }
            }

            @Override
            public void onException(String code, String reason) {

            }

            @Override
            public void onProgress(Conversation data, int progress) {

            }
        }, groupCid);
    }

    private void notifyUnreadCount(Conversation conversation) {
        if (conversation == null) {
            return;
        }
        // The count is read now and posted to the main thread, but the listener is read when the
        // post runs, so a listener set in between still receives it.
        final int unreadCount = conversation.unreadMessageCount();
        DDLog.d(TAG, "conference conversation unread count: " + unreadCount);
        ThreadDispatcher.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUnreadCount(unreadCount);
                }
            }
        });
    }

    /**
     * Synchronized together with the unregister method; the null check ensures that repeated binds
     * register only one listener with the conversation service.
     */
    private synchronized void registerConversationListener() {
        if (conversationListener == null) {
            conversationListener = new ConversationChangeListener() {

                @Override
                public void onUnreadCountChanged(List<Conversation> conversationList) {
                    ConversationChangeListener.super.onUnreadCountChanged(conversationList);
                    String groupCid = getGroupCid();
                    // Changes are ignored when there is no group id or the list is empty; only the
                    // first conversation matching the group id is reported.
                    if (ConfTextUtils.isBlank(groupCid) || CollectionHelper.isEmpty(conversationList)) {
                        return;
                    }
                    for (Conversation conversation : conversationList) {
                        if (conversation != null && ConfTextUtils.equalsSafe(groupCid, conversation.conversationId())) {
                            notifyUnreadCount(conversation);
                            break;
                        }
                    }
                }
            };
            IMEngine.getIMService(ConversationService.class).addConversationChangeListener(conversationListener);
        }
    }

    private synchronized void unregisterConversationListener() {
        if (conversationListener != null) {
            IMEngine.getIMService(ConversationService.class).removeConversationChangeListener(conversationListener);
            conversationListener = null;
        }
    }

    @Override
    public String getGroupCid() {
        String groupCid = null;
        if (this.session != null && this.session.getQualityStats() != null) {
            groupCid = this.session.getQualityStats().get(GROUP_CID_KEY);
        }
        return groupCid;
    }

    @Override
    public void onValueSet(String key, String value) {
        // Ignores other keys and blank values, so clearing the key notifies no one.
        if (GROUP_CID_KEY.equals(key) && !ConfTextUtils.isBlank(value)) {
            onConversationCreated(value);
        }
    }

    @Override
    public int getMaxMembers() {
        return MAX_GROUP_MEMBERS;
    }
}
