/*
 * Opens a member picker for a conference invite and passes the picked users to a UserListListener.
 * One shared instance, created lazily through a holder class, keeps the latest listener, the
 * application context and a single local broadcast receiver. Each launch stores the listener,
 * registers the receiver and then shows the picker; the receiver forwards the next matching result
 * and unregisters itself. The picker is a ChooserPlugin read from the config slot or, when none is
 * configured, the inner DefaultChooser, and since these fields are shared, a new launch replaces
 * the listener of an earlier one.
 */
package taurus;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.ContactChooseRequest;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@RegisterContainer("tele_conf_user_selector")
public class ConfMemberSelector implements RawConfigAware {
    public static final int LIMIT_DEFAULT = 200;
    /**
     * Preselected-user count above which DefaultChooser switches from the bundle page to a
     * ContactChooseRequest; 800 users still take the bundle path, 801 take the request path.
     */
    public static final int LIMIT_LARGE = 800;
    /**
     * Tag sent with every chooser request and checked on each result broadcast, so results
     * carrying another tag are ignored.
     */
    public static final String ACTIVITY_IDENTIFY = "mozi_conf_invite_member";
    private Context appContext;
    /**
     * 选人返回结果UI回调
     */
    private UserListListener resultCallback;
    /**
     * 用户选择入口实现
     * {@link ConfMemberSelector.DefaultChooser}
     */
    private ChooserPlugin rawChooser;

    /**
     * Non-null only while registered; registerReceiver reuses it instead of adding a second
     * receiver, and unregisterReceiver sets it back to null.
     */
    private BroadcastReceiver chooseReceiver;
    /**
     * Config for this container, read by getChooseContactPlugin and replaceable through
     * setRawConfig.
     */
    private RawConfig config;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.config = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return config;
    }

    /**
     * Looks up a ChooserPlugin under the slot key in the current config; getPlugin treats a null
     * result as no plugin configured.
     */
    @Slot(value = "chooseContactPlugin", description = "", defaultValue = SlotDefaultValue.EMPTY)
    public ChooserPlugin getChooseContactPlugin() {
        return ConfigReader.read(config, "chooseContactPlugin", this, "", ChooserPlugin.class, false);
    }

    static final class InstanceHolder {
        private static final ConfMemberSelector INSTANCE = new ConfMemberSelector();

        private InstanceHolder() {}
    }

    /**
     * Reads the config registered under the container name once at construction; without a
     * ConfigManager3 instance the config stays null until setRawConfig is called.
     */
    private ConfMemberSelector() {
        ConfigManager3 configManager = ConfigManager3.getInstance();
        this.config = configManager == null ? null : configManager.getConfig("tele_conf_user_selector");
    }

    public static ConfMemberSelector getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 拉起成员选择器
     */
    public void launchChooser(Activity activity, InviteRequest request, UserListListener callback) {
        if (request == null || activity == null) {
            return;
        }
        // The application context is kept instead of the activity, and it is used later for
        // receiver registration and for string lookups in getLimitText.
        appContext = activity.getApplicationContext();
        if (callback != null) {
            // The listener is wrapped by the EVENTBUTLER artifact together with the activity, and
            // the receiver later calls this wrapper. With a null callback the previous
            // resultCallback stays in place.
            resultCallback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(callback, UserListListener.class, activity);
        }
        launchPlugin(activity, request);
    }

    /**
     * 拉起邀请页
     */
    public void launchInvitePage(Activity activity, InviteRequest request, UserListListener callback) {
        if (request == null || activity == null) {
            return;
        }
        appContext = activity.getApplicationContext();
        // Unlike launchChooser, the invite page opens only when a callback is given; with a null
        // callback nothing is shown.
        if (callback != null) {
            resultCallback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(callback, UserListListener.class, activity);
            navigateToInvite(activity, request);
        }
    }

    /**
     * Built-in picker used when the config supplies none; show does nothing until setParams has
     * been called.
     */
    class DefaultChooser implements ChooserPlugin {
        private ChooseParams params;

        private DefaultChooser() {}

        @Override
        public void setParams(ChooseParams params) {
            this.params = params;
        }

        @Override
        public void show(Activity activity, InviteRequest request) {
            if (params == null) {
                return;
            }
            // The page depends on how many users are preselected: more than LIMIT_LARGE uses a
            // ContactChooseRequest, otherwise a Bundle. The request path always uses the default
            // title and hides org-external contacts, while the bundle path uses request.title when
            // it is not blank and hides them only when enterpriseOid is positive.
            if (params.selectedUsers.size() > LIMIT_LARGE) {
                ContactChooseRequest.Builder builder = buildContactRequest(request);
                builder.title(activity.getString(R.string.dt_conference_select_member_title));
                builder.hideExternalContact(true);
                builder.showConferenceRoom(true);
                builder.selectedUserList(params.selectedUsers);
                ContactUtils.navToChoosePageWithRequest(activity, builder.build());
            } else {
                Bundle bundle = buildArguments(request);
                bundle.putString("title", StringUtils3.isBlank(request.title) ? activity.getString(R.string.dt_conference_select_member_title) : request.title);
                bundle.putBoolean("hide_org_external", request.enterpriseOid > 0);
                bundle.putBoolean("show_group", true);
                // 添加“加入会议室”
                bundle.putBoolean("intent_key_show_conference_room", true);
                bundle.putParcelableArrayList("key_request_select_user_list", params.selectedUsers);
                ContactUtils.navToChoosePageWithBundle(activity, bundle);
            }
        }
    }

    /**
     * 使用自定义选人页
     */
    private void navigateToInvite(Activity activity, InviteRequest request) {
        if (activity == null || request == null) {
            return;
        }
        // The receiver is registered before navigating so a result sent back by the invite page
        // finds a listener.
        registerReceiver(appContext);
        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        navigator.from(activity)
                .to("https://qr.example/page/teleConfInvite", new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        // Preselected ids travel as a Serializable extra and are added only when
                        // the list is not empty.
                        if (!CollectionUtils2.isEmpty(request.selectedUserIds)) {
                            intent.putExtra("selected_conf_user_id", (Serializable) request.selectedUserIds);
                        }
                        return intent;
                    }
                });
    }

    /**
     * Wraps each uid in a UserIdentityObject carrying only the uid; null entries are dropped and a
     * null list gives an empty list, never null. Example: [7, null, 9] gives identities for 7 and
     * 9.
     */
    private ArrayList<UserIdentityObject> toUserIdentities(List<Long> uids) {
        ArrayList<UserIdentityObject> result = new ArrayList<>();
        if (uids == null) {
            return result;
        }
        for (Long uid : uids) {
            if (uid == null) {
                continue;
            }
            UserIdentityObject identity = new UserIdentityObject();
            identity.uid = uid;
            result.add(identity);
        }
        return result;
    }

    /**
     * Uses request.limitText when it is not empty, otherwise formats request.limit into a string
     * resource. It relies on appContext, which the launch methods set before this runs.
     */
    private String getLimitText(InviteRequest request) {
        if (!StringUtils2.isEmpty(request.limitText)) {
            return request.limitText;
        }
        return appContext.getString(R.string.conference_choose_limit, request.limit);
    }

    private ContactChooseRequest.Builder buildContactRequest(InviteRequest request) {
        ContactChooseRequest.Builder builder = new ContactChooseRequest.Builder();
        // Choose mode 0 is set here and in buildArguments, so both picker paths ask for the same
        // mode.
        builder.chooseMode(0);
        builder.chooseCountLimit(request.limit);
        builder.chooseLimitTips(getLimitText(request));
        builder.identifyFlag(ACTIVITY_IDENTIFY);
        return builder;
    }

    /**
     * Common arguments for the bundle picker; hide_org_external is true exactly when enterpriseOid
     * is positive, so 0 shows external contacts and 12 hides them.
     */
    private Bundle buildArguments(InviteRequest request) {
        Bundle bundle = new Bundle();
        bundle.putInt("choose_mode", 0);
        bundle.putInt("count_limit", request.limit);
        bundle.putString("count_limit_str", getLimitText(request));
        bundle.putString("activity_identify", ACTIVITY_IDENTIFY);
        bundle.putLong("choose_enterprise_oid", request.enterpriseOid);
        bundle.putBoolean("hide_org_external", request.enterpriseOid > 0);
        return bundle;
    }

    private void launchGroupPicker(Activity activity, InviteRequest request) {
        if (activity == null || request == null) {
            return;
        }
        registerReceiver(appContext);
        Bundle bundle = buildArguments(request);
        bundle.putString("key_pick_member_btn_txt", activity.getString(R.string.dt_common_confirm));
        bundle.putString("key_pick_member_title", StringUtils3.isBlank(request.title) ? activity.getString(R.string.dt_conference_select_member_title) : request.title);
        bundle.putParcelableArrayList("unchecked_users", toUserIdentities(request.selectedUserIds));
        bundle.putBoolean("k_show_contact", request.showContact);
        bundle.putBoolean("k_show_my_groups", request.showMyGroups);
        IMUtils.navToConversationMemberPage2(activity, request.conversationId, bundle);
    }

    /**
     * Resolves the plugin once and caches it, so a config replaced later through setRawConfig does
     * not change a plugin already chosen.
     */
    private ChooserPlugin getPlugin() {
        if (rawChooser != null) {
            return rawChooser;
        } else {
            rawChooser = getChooseContactPlugin();
            if (rawChooser == null) {
                rawChooser = new ConfMemberSelector.DefaultChooser();
            }
        }
        return rawChooser;
    }

    private void launchPlugin(Activity activity, InviteRequest request) {
        if (activity == null || request == null) {
            return;
        }
        registerReceiver(appContext);
        // Fresh params are built on every launch and set on the plugin before show, which reads
        // them; selectedUsers is never null because toUserIdentities returns an empty list for
        // null input.
        ChooseParams param = new ChooseParams();
        param.countLimitText = getLimitText(request);
        param.identify = ACTIVITY_IDENTIFY;
        param.selectedUsers = toUserIdentities(request.selectedUserIds);
        param.uncheckedUsers = toUserIdentities(request.uncheckedUserIds);
        getPlugin().setParams(param);
        getPlugin().show(activity, request);
    }

    /**
     * Keeps at most one receiver registered for both result actions, using LocalBroadcastManager
     * so only broadcasts sent within the app reach it.
     */
    private void registerReceiver(Context context) {
        if (context == null) {
            return;
        }
        if (chooseReceiver == null) {
            chooseReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if ("com.workapp.choose.people.from.group.member".equals(action) ||
                            "com.workapp.choose.people.from.contact".equals(action)) {
                        // A result tagged for another picker is ignored and the receiver stays
                        // registered, waiting for one that carries ACTIVITY_IDENTIFY.
                        String identify = IntentExtras.getString(intent, "activity_identify");
                        if (!ACTIVITY_IDENTIFY.equals(identify)) {
                            return;
                        }

                        ArrayList<UserIdentityObject> selected = intent.getParcelableArrayListExtra("choose_user_identities");
                        // A matching result with no list is delivered as an empty list, so the
                        // listener always gets a non-null list.
                        if (selected == null) {
                            selected = new ArrayList<>();
                        }
                        if (resultCallback != null) {
                            resultCallback.onUsersSelected(selected);
                        }
                    }
                    // Unregistering after delivery means each registration delivers at most one
                    // result; the next launch registers a new receiver.
                    unregisterReceiver(appContext);
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.workapp.choose.people.from.group.member");
            filter.addAction("com.workapp.choose.people.from.contact");
            LocalBroadcastManager.getInstance(context).registerReceiver(chooseReceiver, filter);
        }
    }

    private void unregisterReceiver(Context appContext) {
        if (appContext != null && chooseReceiver != null) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(chooseReceiver);
        }
        // The field is cleared even when no context is available, so a later registerReceiver
        // always creates and registers a new receiver.
        chooseReceiver = null;
    }

    /**
     * 选择用户
     */
    public interface ChooserPlugin {
        /**
         * 选择用户参数
         *
         * @param params {@link ChooseParams}
         */
        void setParams(ChooseParams params);

        /**
         * 显示选择用户UI
         */
        void show(Activity activity, InviteRequest request);
    }

    /**
     * Values given to a ChooserPlugin before show: the limit text, the tag that results must echo
     * back, and the preselected and unchecked users as identities.
     */
    public static class ChooseParams {
        public String countLimitText;
        public ArrayList<UserIdentityObject> selectedUsers;
        public ArrayList<UserIdentityObject> uncheckedUsers;
        public String identify;
    }
}
