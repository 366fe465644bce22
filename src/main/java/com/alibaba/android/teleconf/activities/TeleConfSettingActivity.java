/*
 * Shows the conference call settings screen and manages its list of up to five favorite contacts.
 * onCreate reads the launch extras and fetches the named conversation when an id is present;
 * onConversationLoaded (with the conversation fetched, or with none when there is no id or the
 * fetch fails) then runs initViews, registerChooseReceiver and loadFavorites in that order, so the
 * views and adapter exist before any list refresh or picker broadcast reaches them. favoriteUsers is the shared state: it is filled from launch extras, from
 * stored ids resolved to profiles, or from a picker broadcast, and shown by refreshFavoriteList.
 * On back or home, sendSettingsResult saves the list and broadcasts it.
 */
package com.alibaba.android.teleconf.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.teleconf.data.TeleBusinessConfUserObject;
import com.alibaba.android.teleconf.widget.UnFoldGridView;
import com.alibaba.dingtalk.dingtalkframework.api.activity.RegisterActivityPlugin;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;
import com.alibaba.dingtalk.telebase.models.TelBizNumInfo;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taurus.DataCallback;
import taurus.ActivityUtils;
import taurus.Tracker2;
import taurus.IntentExtras;
import taurus.NetworkMonitor2;
import taurus.StringUtils2;
import taurus.Logger3;
import taurus.ResourceIds4;
import taurus.ContactListAdapter;
import taurus.FirstUseFlags;
import taurus.ContactUtils;
import taurus.WebViewNavigator;
import taurus.FavoritesManager;
import taurus.ConfAutoAnswer;
import taurus.TeleConfShortcut;
import taurus.TeleConfHelper;
import taurus.ConferenceFeatureFlags;
import taurus.RawConfig;
import taurus.ViewPlugin;
import taurus.ConfigManager3;
import taurus.RawConfigAware;
import taurus.ConfigReader;
import taurus.MainThreadHandler3;

/**
 * 会议设置
 */
@RegisterActivityPlugin("tele_conf_setting_page")
public class TeleConfSettingActivity extends DingtalkBaseActivity implements RawConfigAware {
    /**
     * Replaces the page configuration that the two slot getters below resolve against; until
     * called, the value read from ConfigManager3 at construction is used.
     */
    @Override
    public void setRawConfig(RawConfig config) {
        this.config = config;
    }

    @Override
    public RawConfig getRawConfig() {
        return config;
    }

    /**
     * Resolves the "callingCardSetting" slot from the current config as a ViewPlugin under the
     * "view" key; with a null config the result depends on ConfigReader.
     */
    @Slot(value = "callingCardSetting", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public ViewPlugin getCallingCardSetting() {
        return ConfigReader.resolveSlot(config, "callingCardSetting", this, "view", ViewPlugin.class, false);
    }

    /**
     * Resolves the "feedback" slot the same way as the calling card slot, from whatever config is
     * current at call time.
     */
    @Slot(value = "feedback", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public ViewPlugin getFeedback() {
        return ConfigReader.resolveSlot(config, "feedback", this, "view", ViewPlugin.class, false);
    }
    private static final String LOG_TAG = TeleConfSettingActivity.class.getSimpleName();
    /**
     * Tag handed to the contact picker and checked in the choose receiver, so only picker results
     * started from this screen change the favorites.
     */
    private static final String confSettingIdentify = "activity_identify_conf_setting";
    private static final String settingUrlFormat = "?corpId=%s&orgId=%s&dd_progress=false&showmenu=false#/setting";
    /**
     * Page config read once per instance; it stays null when ConfigManager3 has no instance.
     */
    private RawConfig config = ConfigManager3.getInstance() == null ? null : ConfigManager3.getInstance().getPageConfig("tele_conf_setting_page");
    /**
     * Stays null when no conversation was loaded or the loaded one was null; initViews then hides
     * the sticky row.
     */
    private DingtalkConversation conversation = null;
    private ToggleButton stickyToggle;
    private ToggleButton favoritesToggle;
    private ToggleButton lockscreenToggle;
    private View lockscreenContainer;
    /**
     * Current on/off state of favorites on this screen; compared with favoritesInitial on exit to
     * decide whether to send a tracking event.
     */
    private boolean favoritesEnabled;
    private UnFoldGridView favoritesGrid;
    private ContactListAdapter favoritesAdapter;
    private View addShortcutView;
    private View shortcutCardView;
    private View feedbackView;
    private View callingCardView;
    private ImageView callingCardRedDot;
    /**
     * Null means favorites were never loaded, and loadFavorites treats non-null as already loaded;
     * every fill path except the launch extras caps it at five entries.
     */
    private List<TeleBusinessConfUserObject> favoriteUsers;
    private TextView titleView;
    private String activityIdentify;
    private View permissionGrantView;
    private ImageView permissionRedDot;
    private TelBizNumInfo bizNumInfo;
    private String conversationId;
    /**
     * Size of the list right after the last load, used as the baseline for detecting edits when
     * the screen closes.
     */
    private int selectedCount;
    private List<UserIdentityObject> selectedUserIdentities;
    private BroadcastReceiver chooseReceiver;
    private LocalBroadcastManager broadcastManager;
    private View bizCallView;
    private boolean favoritesInitial;
    /**
     * Reacts only when the cloud did not take the new switch state (false): the toggle is set
     * back to the manager's state. A saved state (true) needs nothing.
     */
    private FavoritesManager.FavoritesListener favoritesListener = new FavoritesManager.FavoritesListener() {
        @Override
        public void onOpenStateChanged(boolean open) {
            if (!open) {
                favoritesToggle.setChecked(FavoritesManager.getInstance().isOpen());
            }
        }
    };

    /**
     * The views are built only in onConversationLoaded (once the conversation is fetched or
     * fails, or at once without an id), so nothing below setContentView touches view fields
     * directly.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds4.LayoutRes.activity_teleconf_setting_v2);
        if (mActionBar != null) {
            mActionBar.setTitle(ResourceIds4.StringRes.dt_conference_business_call_setting);
        }
        // Must run before the id check below, because it fills conversationId.
        readIntentExtras();
        if (!TextUtils.isEmpty(conversationId)) {
        	ConversationService convService=IMEngine.getIMService(ConversationService.class);
        	EventButler eventButler = (EventButler) Doraemon.getArtifact("EVENTBUTLER");
        	// The callback is wrapped by the event butler together with this activity before it is
        	// handed to getConversation.
        	Callback cb =eventButler.newCallback(new Callback<Conversation>(){

				@Override
				public void onProgress(Conversation data, int progress) {
					
				}

				@Override
				public void onSuccess(Conversation data) {
					onConversationLoaded(data);
				}

				@Override
				public void onException(String errorCode, String errorMsg) {
					// A failed conversation lookup (the meetings home names the meeting assistant's
					// chat, which the IM engine may not hold) shows the screen without a conversation.
					onConversationLoaded(null);
				}
        		
        	}, Callback.class,this);
            convService.getConversation(cb, conversationId);
        } else {
            onConversationLoaded(null);
        }
        // Registered last; the listener is cleared again in onDestroy.
        FavoritesManager.getInstance().setListener(favoritesListener);
    }

    @Override
    public void onDestroy() {
        // FavoritesManager is a shared singleton, so the listener is reset to null to stop it
        // calling back into this destroyed screen.
        FavoritesManager.getInstance().setListener(null);
        // The receiver exists only once onConversationLoaded has run, so both fields may still be
        // null here.
        if (broadcastManager != null && chooseReceiver != null) {
            broadcastManager.unregisterReceiver(chooseReceiver);
            chooseReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The result broadcast is sent after the default back handling has begun finishing the
        // activity.
        super.onBackPressed();
        sendSettingsResult();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button sends the same result as back, then leaves the actual navigation
        // to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                sendSettingsResult();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 读取页面间传递数据
     */
    private void readIntentExtras() {
        // Any missing extra leaves its field null, and a null intent leaves all four null; the
        // rest of the screen treats null as "not provided".
        Intent intent = getIntent();
        if (intent != null) {
            // 业务号数据
            bizNumInfo = intent.getParcelableExtra("conf_call_biz_call_info");
            // 读取会话id
            conversationId = intent.getStringExtra("conversation_id");
            // 选中成员列表
            selectedUserIdentities = intent.getParcelableArrayListExtra("seleced_members");
            activityIdentify = intent.getStringExtra("activity_identify");
        }
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        // Builds every row and wires its listener; it reads conversation, bizNumInfo and several
        // flags, so it must run after readIntentExtras and after the conversation has been
        // assigned.
        titleView = findViewById(ResourceIds4.IdRes.free_call_logo_title);
        titleView.setText(getString(ResourceIds4.StringRes.dt_conference_business_call));
        final View stickyContainer = findViewById(ResourceIds4.IdRes.rl_sticky_container);
        // The sticky row only makes sense for a loaded conversation, so it is hidden otherwise and
        // stickyToggle stays null.
        if (conversation == null) {
            stickyContainer.setVisibility(View.GONE);
        } else {
            stickyContainer.setVisibility(View.VISIBLE);
            stickyToggle = findViewById(ResourceIds4.IdRes.conversation_sticky_toggle);
            stickyToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean isStickyOn = stickyToggle.isChecked();
                    // Passes a null callback, so the outcome of pinning is not reported back to
                    // this screen.
                    conversation.mConversation.stayOnTop(isStickyOn, null);
                    Map<String, String> actionArgs = new HashMap<String, String>();
                    String status = "off";
                    if (isStickyOn) {
                        status = "on";
                    }
                    // 业务统计 app打开单人置顶/关闭置顶
                    actionArgs.put("status", status);
                    Tracker2.getInstance().ctrlClicked("chat_confrecord_topswitch_click", actionArgs);
                }
            });
            // A positive top value means the conversation is pinned; for example 0 leaves the
            // toggle unchecked.
            long top = conversation.mConversation.getTop();
            boolean isSticky = top > 0;
            stickyToggle.setChecked(isSticky);

        }

        // 常用联系人设置项
        View favoritesContainer = findViewById(ResourceIds4.IdRes.rl_favority_container);
        // The favorites row is hidden here regardless of state, while its toggle and grid are
        // still wired below.
        favoritesContainer.setVisibility(View.GONE);
        favoritesToggle = findViewById(ResourceIds4.IdRes.contact_favorites_toggle);
        favoritesToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged value is 1 when favorites are switched on and 0 when switched off.
                int contactFavoStatus = 1;
                if (favoritesToggle.isChecked()) {
                    FavoritesManager.getInstance().pushOpenState(true);
                    favoritesEnabled = true;
                    favoritesGrid.setVisibility(View.VISIBLE);
                    // Loads only if nothing was loaded yet; a list kept from earlier is shown
                    // again as it is.
                    loadFavorites();
                } else {
                    FavoritesManager.getInstance().pushOpenState(false);
                    favoritesEnabled = false;
                    favoritesGrid.setVisibility(View.GONE);
                    contactFavoStatus = 0;
                }
                Logger3.log("tele_conf", LOG_TAG, "Contact favorites status " + contactFavoStatus);
            }
        });
        View stickyFavDivider = findViewById(ResourceIds4.IdRes.sticky_fav_unit_divider);
        // One-pixel full-width divider; it gets a left margin only when both the sticky and
        // favorites rows are visible.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        if (stickyContainer.getVisibility() == View.VISIBLE && favoritesContainer.getVisibility() == View.VISIBLE) {
            layoutParams.setMargins(getResources().getDimensionPixelSize(ResourceIds4.DimenRes.uidic_cell_margin_size), 0, 0, 0);
            stickyFavDivider.setLayoutParams(layoutParams);
        } else {
            stickyFavDivider.setLayoutParams(layoutParams);
        }

        //锁屏是否展示会议通知
        lockscreenContainer = findViewById(ResourceIds4.IdRes.rl_lockscreen_notification);
        lockscreenToggle = findViewById(ResourceIds4.IdRes.lockscreen_notification_toggle);
        lockscreenToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isOpen = lockscreenToggle.isChecked();
                // The new state is written straight to ConfAutoAnswer; nothing is saved on exit
                // for this toggle.
                ConfAutoAnswer.getInstance().setScreenNotification(isOpen);
                Logger3.log("tele_conf", LOG_TAG, StringUtils2.concat(new String[]{"Lock screen notification status:", String.valueOf(isOpen)}));
            }
        });
        // The toggle reflects the stored setting even when the feature flag hides the whole row.
        lockscreenToggle.setChecked(ConfAutoAnswer.getInstance().isScreenNotification());
        if (ConferenceFeatureFlags.isConfLockscreenNotificationEnable()) {
            lockscreenContainer.setVisibility(View.VISIBLE);
        } else {
            lockscreenContainer.setVisibility(View.GONE);
        }

        favoritesGrid = findViewById(ResourceIds4.IdRes.conf_favo_members_grid);
        favoritesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is assigned after this listener is set, so the null check covers
                // clicks that arrive before that.
                if (favoritesAdapter != null) {
                    TeleBusinessConfUserObject teleBusinessConfUserObject =
                            (TeleBusinessConfUserObject) favoritesAdapter.getItem(position);
                    TeleBusinessConfUserObject.ShowType itemType = teleBusinessConfUserObject.showType;
                    // Compares enum ordinals; the tail item is the plus icon and opens the picker
                    // in add mode, while a contact item opens the manage page when the list is not
                    // empty.
                    if (itemType.ordinal() == TeleBusinessConfUserObject.ShowType.TailType.ordinal()) {
                        Logger3.log("tele_conf", LOG_TAG, "Click tail");
                        openMemberPicker(true);
                    } else {
                        Logger3.log("tele_conf", LOG_TAG, "Click item");
                        openMemberPicker(false);
                    }
                }
            }
        });

        // 默认值设置
        if (FavoritesManager.getInstance().isOpen()) {
            Logger3.log("tele_conf", LOG_TAG, "Contact favorites open");
            favoritesToggle.setChecked(true);
            favoritesGrid.setVisibility(View.VISIBLE);
            this.favoritesEnabled = true;
            this.favoritesInitial = true;
        } else {
            Logger3.log("tele_conf", LOG_TAG, "Contact favorites close");
            favoritesToggle.setChecked(false);
            favoritesGrid.setVisibility(View.GONE);
            this.favoritesEnabled = false;
            this.favoritesInitial = false;
        }

        // A fresh adapter starts empty; loadFavorites fills it later through refreshFavoriteList.
        favoritesAdapter = new ContactListAdapter(this);
        favoritesGrid.setAdapter(favoritesAdapter);

        bizCallView = findViewById(ResourceIds4.IdRes.rl_biz_call);
        bizCallView.setVisibility(View.GONE);
        shortcutCardView = findViewById(ResourceIds4.IdRes.shortcut_card_unit_view);
        callingCardRedDot = findViewById(ResourceIds4.IdRes.calling_card_setting_red_dot);
        // 电子名片
        callingCardView = findViewById(ResourceIds4.IdRes.rl_calling_card);
        // The calling card row exists only when business number info came with the launch intent.
        if (bizNumInfo != null) {
            callingCardView.setVisibility(View.VISIBLE);
            callingCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FirstUseFlags.setFirstBizCallingCard(TeleConfSettingActivity.this, false);
                    callingCardRedDot.setVisibility(View.GONE);
                    // On Android M and later the click requests a permission through
                    // NetworkMonitor2; older versions open a help web page with the row title
                    // instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        NetworkMonitor2.requestPermission();
                    } else {
                        final String title = getString(ResourceIds4.StringRes.dt_conference_bizcall_calling_card_open);
                        String bizCallUrl = "https://support.example/detailSolution.htm?knowledgeType=1&scene=dd_bgdh&questionId=201602065791";
                        WebViewNavigator.navigate(TeleConfSettingActivity.this, bizCallUrl, title);
                    }
                }
            });
            // On first use the red dot is shown unless the permission is already granted on M or
            // later; in that case the first-use flag is cleared at once so the dot never appears.
            if (FirstUseFlags.isFirstBizCallingCard(this)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && NetworkMonitor2.isPermissionGranted()) {
                    callingCardRedDot.setVisibility(View.GONE);
                    FirstUseFlags.setFirstBizCallingCard(this, false);
                } else {
                    callingCardRedDot.setVisibility(View.VISIBLE);
                }

            } else {
                callingCardRedDot.setVisibility(View.GONE);
            }
        } else {
            callingCardView.setVisibility(View.GONE);
        }

        addShortcutView = findViewById(ResourceIds4.IdRes.rl_add_shortcut);
        // The shortcut row is shown only when a shortcut can be created; the click does nothing
        // visible if addShortcut returns false.
        if (TeleConfShortcut.getInstance().canCreateShortcut()) {
            addShortcutView.setVisibility(View.VISIBLE);
            addShortcutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Tracker2.getInstance().ctrlClicked("tele_setting_desktop_adding_click");
                    // 添加快捷方式
                    if (TeleConfShortcut.getInstance().addShortcut()) {
                        // 提示用户
                        MainThreadHandler3.getInstance().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ActivityUtils.showToast(ResourceIds4.StringRes.dt_conference_added_toast);
                            }
                        }, 1000);
                    }
                }
            });
        } else {
            addShortcutView.setVisibility(View.GONE);
        }

        // The card that groups calling card and shortcut is shown if either row is visible; its
        // divider is indented only when both are, matching the sticky divider rule above.
        if (callingCardView.getVisibility() == View.VISIBLE || addShortcutView.getVisibility() == View.VISIBLE) {
            shortcutCardView.setVisibility(View.VISIBLE);

            View divider = findViewById(ResourceIds4.IdRes.shortcut_card_unit_divider);
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            if (callingCardView.getVisibility() == View.VISIBLE && addShortcutView.getVisibility() == View.VISIBLE) {
                layoutParams.setMargins(getResources().getDimensionPixelSize(ResourceIds4.DimenRes.uidic_cell_margin_size), 0, 0, 0);
                divider.setLayoutParams(layoutParams);
            } else {
                divider.setLayoutParams(layoutParams);
            }

        } else {
            shortcutCardView.setVisibility(View.GONE);
        }

        permissionGrantView = findViewById(ResourceIds4.IdRes.rl_permission_grant);
        // The permission row's visibility depends only on the call log feature flag, not on the
        // red dot state.
        if (ConferenceFeatureFlags.isConfCallLogClose()) {
            permissionGrantView.setVisibility(View.GONE);
        } else {
            permissionGrantView.setVisibility(View.VISIBLE);
        }
        permissionGrantView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The red dot is cleared and the first-use flag reset before the grant screen
                // opens, so the dot stays gone when the user returns.
                permissionRedDot.setVisibility(View.GONE);
                FirstUseFlags.setFirstPermissionGrant(TeleConfSettingActivity.this, false);
                TeleConfPermissionGrantActivity.openPermissionGrant(TeleConfSettingActivity.this);
                Tracker2.getInstance().ctrlClicked("call_record_common_setting_click");
            }
        });
        // Assigned after the click listener above; the listener reads this field at click time, by
        // which point it is set.
        permissionRedDot = (ImageView)findViewById(ResourceIds4.IdRes.permission_grant_red_dot);
        if (FirstUseFlags.isFirstPermissionGrant(this)) {
            permissionRedDot.setVisibility(View.VISIBLE);
        } else {
            permissionRedDot.setVisibility(View.GONE);
        }

        feedbackView = findViewById(ResourceIds4.IdRes.rl_suggest_feedback);
        feedbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger3.log("tele_conf", LOG_TAG, "Goto suggest feedback");
                Tracker2.getInstance().ctrlClicked("call_history_set_feedback_click");
                // Opens the feedback target as a deep link with no page title.
                WebViewNavigator.navigate(TeleConfSettingActivity.this, "dingtalk://dingtalkclient/action/open_mini_app?miniAppId=YOUR_MINI_APP_ID&page=pages%2Findex%2Findex&query=from%3Ddingtalk_call", null);
            }
        });
        // Feedback is hidden whenever calls are restricted for this user.
        if (TeleConfHelper.isCallRestricted(this)) {
            feedbackView.setVisibility(View.GONE);
        } else {
            feedbackView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 注册选人广播
     */
    private void registerChooseReceiver() {
        // Keeps a reference so onDestroy can unregister it; it is created only in
        // onConversationLoaded.
        chooseReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Both the action and the identify tag must match, so picker results meant for
                // other screens are ignored.
                if ("com.workapp.choose.people.from.contact".equals(intent.getAction())) {
                    String identify = IntentExtras.getStringExtra(intent, "activity_identify");
                    if (confSettingIdentify.equals(identify)) {
                        ArrayList<UserIdentityObject> choosenIds = intent.getParcelableArrayListExtra(
                                "choose_user_identities");
                        // A non-empty result replaces the whole list and keeps at most five, for
                        // example seven chosen members keep the first five; an empty or missing
                        // result clears an existing list and leaves a null list null.
                        if (choosenIds != null && choosenIds.size() > 0) {
                            if (favoriteUsers == null) {
                                favoriteUsers = new ArrayList<TeleBusinessConfUserObject>();
                            } else {
                                favoriteUsers.clear();
                            }
                            for (UserIdentityObject userIdentityObject : choosenIds) {
                                TeleBusinessConfUserObject userObject  =
                                        new TeleBusinessConfUserObject(TeleBusinessConfUserObject.ShowType.NormalNoNickType);
                                userObject.user = userIdentityObject;
                                favoriteUsers.add(userObject);
                                if (favoriteUsers.size() >= 5) {
                                    break;
                                }
                            }
                        } else if (favoriteUsers != null) {
                            favoriteUsers.clear();
                        }
                        // selectedCount is not updated here, so a picker result of a different
                        // size counts as an edit when the screen closes.
                        refreshFavoriteList();
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.workapp.choose.people.from.contact");
        // Uses the in-process local broadcast manager, which is also what the picker and
        // sendSettingsResult use.
        broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(chooseReceiver, intentFilter);
    }

    /**
     * A null conversation leaves the field null and the sticky row hidden; the three calls must
     * stay in this order because later steps use the views and adapter built by initViews.
     */
    private void onConversationLoaded(Conversation conversation) {
        if (conversation != null) {
            this.conversation = DingtalkConversation.castToDisplay(conversation);
        }
        initViews();
        registerChooseReceiver();
        loadFavorites();
    }

    /**
     * 加载常用联系人
     */
    private void loadFavorites() {
        // Does nothing when favorites are closed or a list already exists, so turning the toggle
        // off and on again keeps the earlier list.
        if (!FavoritesManager.getInstance().isOpen()) {
            return;
        }

        if (favoriteUsers != null) {
            return;
        }

        // Members passed in the launch intent take priority over stored favorites; null entries
        // are skipped and this path applies no five-member cap.
        if (selectedUserIdentities != null && selectedUserIdentities.size() > 0) {
            if (favoriteUsers == null) {
                favoriteUsers = new ArrayList<TeleBusinessConfUserObject>();
            } else {
                favoriteUsers.clear();
            }
            TeleBusinessConfUserObject tmp;
            for (UserIdentityObject userIdentityObject : selectedUserIdentities) {
                if (userIdentityObject == null) {
                    continue;
                }
                tmp = new TeleBusinessConfUserObject(TeleBusinessConfUserObject.ShowType.NormalNoNickType);
                tmp.user = userIdentityObject;
                favoriteUsers.add(tmp);
            }
            // Records the starting size, for example three passed members give a baseline of 3.
            selectedCount = favoriteUsers.size();
            refreshFavoriteList();
        } else {
            // 取得常用联系人的id
            List<Long> contacts = FavoritesManager.getInstance().getFavoriteUsers();
            if (contacts == null || contacts.isEmpty()) {
                favoriteUsers = new ArrayList<TeleBusinessConfUserObject>();
                selectedCount = 0;
                refreshFavoriteList();
                return;
            }
            EventButler eventButler = (EventButler)Doraemon.getArtifact("EVENTBUTLER");
            // Profiles arrive asynchronously through this wrapped callback; the result is cast to
            // a list of UserProfileObject without a check.
            DataCallback eventActionCallback = eventButler.newCallback(new DataCallback() {
				@Override
				public void onDataReceived(Object data) {
					onUserProfilesLoaded((List<UserProfileObject>) data);
				}

				@Override
				public void onProgress(Object data, int progress) {
					
				}

				@Override
				public void onException(String errorCode, String errorMsg) {
                    // On failure only an error toast and a log entry are produced; favoriteUsers
                    // stays null, so a later call may try again.
                    ActivityUtils.showErrorToast(errorCode, errorMsg);
                    Logger3.log("tele_conf", LOG_TAG, "Get user " + errorCode + " reason " + errorMsg);
				}
            	
            }, DataCallback.class,this);
            ContactUtils.getUserProfileList2(contacts,eventActionCallback);
        }
    }

    /**
     * 用户列表加载完成
     */
    private void onUserProfilesLoaded(List<UserProfileObject> profiles) {
        // Null or empty profiles return without any refresh, leaving the grid as it was.
        if (profiles == null || profiles.size() == 0) {
            return;
        }
        if (favoriteUsers == null) {
            favoriteUsers = new ArrayList<TeleBusinessConfUserObject>();
        } else {
            favoriteUsers.clear();
        }
        TeleBusinessConfUserObject tmp;
        for (UserProfileObject contact : profiles) {
            tmp = new TeleBusinessConfUserObject(TeleBusinessConfUserObject.ShowType.NormalNoNickType);
            // Each profile is turned into a user identity; the list stops at five, so for example
            // eight profiles keep the first five.
            tmp.user = UserIdentityObject.getUserIdentityObject(contact);
            favoriteUsers.add(tmp);
            if (favoriteUsers.size() >= 5) {
                break;
            }
        }
        selectedCount = favoriteUsers.size();
        refreshFavoriteList();
    }

    /**
     * 发送设置改变广播
     */
    private void sendSettingsResult() {
        // The broadcast is always sent, but its extras are filled only while favorites are open
        // and loaded; otherwise the receiver gets an intent with no members or identify tag.
        Intent intent = new Intent("com.workapp.conf.setting");
        if (FavoritesManager.getInstance().isOpen() && favoriteUsers != null) {
            List<UserIdentityObject> identities = new ArrayList<UserIdentityObject>();
            // The user ids of the non-null entries are saved; an empty list saves null instead of
            // an empty list.
            if (favoriteUsers.size() > 0) {
                List<Long> favorites = new ArrayList<Long>();
                UserIdentityObject identityObject;
                for (TeleBusinessConfUserObject favorite : favoriteUsers) {
                    if (favorite == null || favorite.user == null) {
                        continue;
                    }
                    identityObject = (UserIdentityObject) favorite.user;
                    identities.add(identityObject);
                    favorites.add(identityObject.uid);
                }
                //保存设置
                FavoritesManager.getInstance().saveFavoriteUsers(favorites);
                Logger3.log("tele_conf", LOG_TAG, "Contact list " + favorites.toString());
            } else {
                FavoritesManager.getInstance().saveFavoriteUsers(null);
            }
            // 将联系人放入广播
            intent.putParcelableArrayListExtra(
                    "choose_user_identities", (ArrayList<UserIdentityObject>) identities);
            intent.putExtra("activity_identify", activityIdentify);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        // Tracking fires when the toggle changed since the screen opened or the list size differs
        // from the last loaded baseline; for example a list that opened with 3 and is left with 4
        // sends "on" with number 4, while a null list never counts as a size change.
        boolean params1 = favoritesEnabled != favoritesInitial;
        boolean params2 = favoriteUsers == null || favoriteUsers.size() == selectedCount ? false : true;
        if (params1 || params2) {
            Map<String, String> actionArgs = new HashMap<String, String>();
            if (favoritesEnabled) {
                int userCount = 0;
                if (favoriteUsers != null) {
                    userCount = favoriteUsers.size();
                }
                // 业务统计
                // app进入会议设置/开启常用联系人(人数)/修改常用联系人(人数)
                actionArgs.put("status", "on");
                actionArgs.put("number", Integer.toString(userCount));
            } else {
                // app进入会议设置/关闭常用联系人
                actionArgs.put("status", "off");
            }
            Tracker2.getInstance().ctrlClicked("tele_setting_contact_click", actionArgs);
        }
    }

    /**
     * 打开选人页面，增加或者管理常用联系人
     */
    private void openMemberPicker(boolean isAdd) {
        // Collects the non-null identities of the current favorites, so the picker opens with them
        // preselected.
        List selectedIdentities = new ArrayList<UserIdentityObject>();
        if (favoriteUsers != null && favoriteUsers.size() > 0) {
            for (TeleBusinessConfUserObject favorite : favoriteUsers) {
                if (favorite != null && favorite.user != null) {
                    selectedIdentities.add((UserIdentityObject) favorite.user);
                }
            }
        }

        // Add mode is used when the tail was clicked or when there are no favorites yet, since the
        // manage page needs an existing list.
        if (selectedIdentities.size() == 0 || isAdd) {
            Logger3.log("tele_conf", LOG_TAG, "Go to add mem for favo.");
            Bundle bundle = new Bundle();
            int mode = 0;
            // The picker is limited to five members, the same cap used when loading and when
            // receiving results.
            int countLimit = 5;
            int defaultEnable = 0;
            int countLimitTips = ResourceIds4.StringRes.conf_txt_favorites_choose_limit;
            boolean isFilterMyself = true;
            boolean isChooseMyself = true;
            bundle.putInt("choose_mode", mode);
            bundle.putInt("count_limit", countLimit);
            bundle.putString("title", getString(ResourceIds4.StringRes.conf_txt_select_favo_member_title));
            // This tag is what the choose receiver matches, so the picker result returns to this
            // screen.
            bundle.putString("activity_identify", confSettingIdentify);
            bundle.putInt("choose_people_action", defaultEnable);
            bundle.putInt("count_limit_tips", countLimitTips);
            bundle.putBoolean("filter_myself", isFilterMyself);
            // 指定当前登录用户可以被选中
            bundle.putBoolean("can_choose_current_user", isChooseMyself);
            bundle.putParcelableArrayList("seleced_members",
                    (ArrayList<? extends Parcelable>) selectedIdentities);
            bundle.putBoolean("hide_org_external", false);
            ContactUtils.navToChoosePageWithBundle(this, bundle);
        } else {
            Logger3.log("tele_conf", LOG_TAG, "Goto manage mem for favo");
            Navigator nav = (Navigator)Doraemon.getArtifact("NAVIGATOR");
            // The rewriter adds the same limit, tag, titles and preselected members to the intent
            // for the manage page before it is opened.
            IntentRewriter rewriter = new IntentRewriter(){
				@Override
				public Intent onIntentRewrite(Intent intent) {
					intent.putExtra("count_limit", 5);
                    intent.putExtra("activity_identify", confSettingIdentify);
                    intent.putExtra("title", getString(ResourceIds4.StringRes.conf_txt_user_favorites));
                    intent.putExtra("count_limit_tips", ResourceIds4.StringRes.conf_txt_favorites_choose_limit);
                    intent.putExtra("conf_next_title", getString(ResourceIds4.StringRes.conf_txt_select_favo_member_title));
                    intent.putExtra("conf_header_title", getString(ResourceIds4.StringRes.conf_txt_add_favorites_user_text));
                    intent.putExtra("filter_myself", true);
                    intent.putExtra("can_choose_current_user", true);
                    intent.putParcelableArrayListExtra("seleced_members", (ArrayList<? extends Parcelable>) selectedIdentities);
                    return intent;
				}};
			// Navigation goes through the shared navigator with the rewriter applied; results come
			// back through the same choose broadcast.
			nav.from(this).to("https://qr.dingtalk.com/businessConference/selected_member.html", rewriter);
        }
    }

    /**
     * 刷新常用联系人列表
     */
    private void refreshFavoriteList() {
        // Nothing is drawn while favorites are closed, even if a list is held in memory.
        if (!FavoritesManager.getInstance().isOpen()) {
            return;
        }

        if (favoritesAdapter != null) {
            // Clears the adapter first so that both branches below start from an empty grid.
            favoritesAdapter.replaceItems(null);
        }

        // With no favorites the grid shows only the plus icon, which leads to the picker in add
        // mode.
        if (favoriteUsers == null || favoriteUsers.size() <= 0) {
            // 常用联系人暂时为空
            if (favoritesAdapter != null) {
                // 添加加号图标
                favoritesAdapter.addTailItem(null, true);
            }
        } else {
            if (favoritesAdapter != null) {
                favoritesAdapter.replaceItems(favoriteUsers);
                // The plus icon follows the members only while there is room: three members show
                // three items and a plus, five show no plus.
                if (favoriteUsers.size() < 5) {
                    // 添加加号图标
                    favoritesAdapter.addTailItem(null, true);
                }
            }
        }
    }

}
