/*
 * The state of one group-member list page: the launch arguments (conversation, identify, choose
 * mode and limit, at seed, filters, the members already in that cannot be picked or are picked
 * again), the listed and all members, the header rows, the admin uids and the selection. The
 * page, its adapter and its presenters share one instance; selection changes go to the bound
 * choose control when there is one, else to the selected uids here, and the registered views are
 * told to redraw.
 */
package taurus;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.dingtalk.userbase.ContactChooseRequest;
import com.alibaba.android.dingtalk.userbase.IChooseControl;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChooseArgs {

    private String cid;
    private Conversation conversation;
    private String activityIdentify;
    private String atSeed;
    private int chooseMode;
    private int chooseLimit = Integer.MAX_VALUE;
    private int limitTipRes;
    private boolean hideSelf;
    private boolean searching;
    private boolean allSelected;
    private ContactChooseRequest contactChooseRequest;
    private IChooseControl<UserIdentityObject> chooseControl;
    private final List<MemberItem> members = new ArrayList<>();
    private final List<MemberItem> allMembers = new ArrayList<>();
    private final List<MemberHeaderItem> headers = new ArrayList<>();
    private final Set<Long> adminUids = new HashSet<>();
    private final Set<Long> selectedUids = new HashSet<>();
    private final Set<Long> excludeIds = new HashSet<>();
    private final List<UserIdentityObject> disabledIdentities = new ArrayList<>();
    private final List<UserIdentityObject> pendingIdentities = new ArrayList<>();
    private final List<MemberListView> viewListeners = new ArrayList<>();

    /**
     * Reads the page arguments and loads the conversation they name; the callback succeeds once
     * the conversation is known (it may still be null when the IM service has none) and fails
     * when the arguments name no conversation.
     */
    public void parseArgs(Bundle args, final Callback<Void> callback) {
        if (args == null || args.getString("conversation_id") == null) {
            CallbackUtils.onException(callback, "-1", "no conversation_id");
            return;
        }
        cid = args.getString("conversation_id");
        activityIdentify = args.getString("activity_identify");
        atSeed = args.getString("intent_key_at_seed");
        chooseLimit = args.getInt("count_limit", Integer.MAX_VALUE);
        hideSelf = args.getBoolean("filter_myself", false);
        limitTipRes = args.getInt("count_limit_tips", 0);
        Object request = args.getSerializable("intent_key_contact_choose_request");
        if (request instanceof ContactChooseRequest) {
            contactChooseRequest = (ContactChooseRequest) request;
            // The request's own picks are chosen again once the members are listed, and its
            // unchecked users are shown but cannot be picked.
            hideSelf |= contactChooseRequest.isFilterMyself();
            if (contactChooseRequest.getSelectedUserList() != null) {
                pendingIdentities.addAll(contactChooseRequest.getSelectedUserList());
            }
            if (contactChooseRequest.getUnCheckUserList() != null) {
                disabledIdentities.addAll(contactChooseRequest.getUnCheckUserList());
            }
        }
        // The meeting pages name the members already in: those in the call are shown but cannot
        // be picked (unchecked_users), those picked before the call are picked again
        // (seleced_members, the key as its callers spell it).
        List<UserIdentityObject> unchecked = args.getParcelableArrayList("unchecked_users");
        if (unchecked != null) {
            disabledIdentities.addAll(unchecked);
        }
        List<UserIdentityObject> picked = args.getParcelableArrayList("seleced_members");
        if (picked != null) {
            pendingIdentities.addAll(picked);
        }
        // Without a choose_mode the mention, remove and transmit flows act on the tapped member
        // (mode 2), and so does a plain member list that sets no count limit; otherwise a limit of
        // 1 is a single pick (mode 1) and any other limit a multi choice (mode 0).
        int defaultMode;
        if (!args.containsKey("count_limit") || "ACTIVITY_IDENTIFY_AT".equals(activityIdentify)
                || "ACTIVITY_IDENTIFY_AT_MAP".equals(activityIdentify)
                || "activity_identify_remove".equals(activityIdentify)
                || "ACTIVITY_IDENTIFY_TRANSMIT".equals(activityIdentify)) {
            defaultMode = 2;
        } else {
            defaultMode = chooseLimit == 1 ? 1 : 0;
        }
        chooseMode = args.getInt("choose_mode", defaultMode);
        // The page parses its arguments in onCreate, before its views and presenters exist, and
        // its callback starts the load; so the conversation is looked up from the main loop,
        // once the page is set up, as an answer of the IM service would arrive.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadConversation(callback);
            }
        });
    }

    private void loadConversation(final Callback<Void> callback) {
        ConversationService service = IMEngine.getIMService(ConversationService.class);
        if (service == null) {
            CallbackUtils.onSuccess(callback, null);
            return;
        }
        service.getConversation(new Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation result) {
                conversation = result;
                CallbackUtils.onSuccess(callback, null);
            }

            @Override
            public void onException(String code, String reason) {
                CallbackUtils.onException(callback, code, reason);
            }

            @Override
            public void onProgress(Conversation data, int progress) {
            }
        }, cid);
    }

    public String cid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public Conversation conversation() {
        return conversation;
    }

    /** The conversation's type, 0 while none is loaded. */
    public int conversationType() {
        return conversation == null ? 0 : conversation.type();
    }

    public String activityIdentify() {
        return activityIdentify;
    }

    public void setActivityIdentify(String activityIdentify) {
        this.activityIdentify = activityIdentify;
    }

    public String atSeed() {
        return atSeed;
    }

    public int chooseMode() {
        return chooseMode;
    }

    public int chooseLimit() {
        return chooseLimit;
    }

    public int limitTipRes() {
        return limitTipRes;
    }

    /** The members selected so far. */
    public int preselectedCount() {
        return selectedUids.size();
    }

    /**
     * How many members a load asks for: all of them; count_limit caps the choice (chooseLimit),
     * not the list.
     */
    public int getMemberCount() {
        return Integer.MAX_VALUE;
    }

    public boolean hideSelf() {
        return hideSelf;
    }

    /** A choose request that lets the current user be chosen keeps them in the list. */
    public boolean keepSelf() {
        return contactChooseRequest != null && contactChooseRequest.isCanChooseCurrentUser();
    }

    /** Robots are listed to be mentioned; they are not picked or handed the group. */
    public boolean showRobots() {
        return "ACTIVITY_IDENTIFY_AT".equals(activityIdentify)
                || "ACTIVITY_IDENTIFY_AT_MAP".equals(activityIdentify);
    }

    public boolean shouldLoadRobots() {
        return showRobots();
    }

    /** A secret (burn-after-reading) chat. */
    public boolean isBurnChat() {
        return ConversationUtils.isSecretChat(conversation);
    }

    public boolean isSearching() {
        return searching;
    }

    public void setSearching(boolean searching) {
        this.searching = searching;
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    public ContactChooseRequest getContactChooseRequest() {
        return contactChooseRequest;
    }

    public IChooseControl<UserIdentityObject> chooseControl() {
        return chooseControl;
    }

    public void bindChooseControl(IChooseControl<UserIdentityObject> control) {
        chooseControl = control;
    }

    public List<MemberItem> members() {
        return members;
    }

    public List<MemberItem> allMembers() {
        return allMembers;
    }

    public List<MemberHeaderItem> headers() {
        return headers;
    }

    public Set<Long> adminUids() {
        return adminUids;
    }

    public Set<Long> getExcludeIds() {
        return excludeIds;
    }

    public List<UserIdentityObject> disabledIdentities() {
        return disabledIdentities;
    }

    public List<UserIdentityObject> pendingIdentities() {
        return pendingIdentities;
    }

    public List<MemberListView> viewListeners() {
        return viewListeners;
    }

    /** Role numbers from the top of the list down: owner, admin, then ordinary members. */
    public List<Integer> roleOrder() {
        List<Integer> order = new ArrayList<>();
        order.add(3);
        order.add(2);
        order.add(1);
        return order;
    }

    public boolean isSelected(long uid) {
        return selectedUids.contains(uid);
    }

    public void select(long uid) {
        selectedUids.add(uid);
        notifyViews();
    }

    public void unselect(long uid) {
        selectedUids.remove(uid);
        allSelected = false;
        notifyViews();
    }

    /** Marks every listed member selected; the control, if any, is fed by the caller. */
    public void beginChooseAll() {
        allSelected = true;
        for (MemberItem item : members) {
            selectedUids.add(item.uid());
        }
        notifyViews();
    }

    /** Clears the selection of the listed members. */
    public void beginUnchooseAll() {
        allSelected = false;
        for (MemberItem item : members) {
            selectedUids.remove(item.uid());
        }
        notifyViews();
    }

    private void notifyViews() {
        for (MemberListView view : new ArrayList<>(viewListeners)) {
            view.refreshAdapter();
        }
    }
}
