/*
 * Builds the "Me" settings screen. onCreateView inflates the layout, and setupViews connects each
 * fixed setting row to this fragment's onClick. It also hides rows that feature switches or
 * configuration turn off, and registers a local broadcast receiver that marks the about row when
 * an update broadcast arrives. Extra rows come from the MenuRegistry, and refreshMenu rebuilds
 * them into settingGroupLayout each time the page resumes or becomes visible. The same triggers
 * call loadStaff, which shows the local login user on the business card and then the queried
 * Staff, kept in currentStaff so card taps can route with its account id.
 */
package com.alibaba.taurus.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.ui.BaseFragment;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.uikit.widget.settingitem.CommonSettingItem;
import com.alibaba.taurus.uikit.widget.settingitem.TipsSettingItem;
import com.alibaba.taurus.user.kit.widget.BusinessCardView;
import com.alibaba.taurus.user.kit.widget.setting.NewMessageSettingItem;

import java.util.List;

import taurus.AppContext2;
import taurus.AppInfo2;
import taurus.AppResources13;
import taurus.ChatRouter;
import taurus.ClickDebouncer;
import taurus.CollectionUtils;
import taurus.ConfigResolver;
import taurus.ContactService;
import taurus.DensityUtil2;
import taurus.ErrorInfo;
import taurus.FeatureSwitch7;
import taurus.LoginManager;
import taurus.MenuEntry;
import taurus.MenuItemContext;
import taurus.MenuRegistry;
import taurus.MessageStateHelper;
import taurus.RemoteConfigReader;
import taurus.ResultCallback;
import taurus.Router;
import taurus.SearchHost;
import taurus.ServiceLocator2;
import taurus.StaffQuery;
import taurus.TraceLogger2;
import taurus.UserLookupService;
import taurus.ViewClickBinder;

public class MineFragment extends BaseFragment implements View.OnClickListener, TipsSettingItem.OnContentClickListener, BusinessCardView.OnBusinessCardClickListener {
    /**
     * Action string used both in the receiver's IntentFilter and in its check in onReceive;
     * senders must use this exact action for the about row to switch to the new-version state.
     */
    public static final String ACTION_UPDATE_BROADCAST = "update_broadcast";
    private static final String TAG = "MineFragment";
    /**
     * Remote config key passed to RemoteConfigReader when choosing the feedback row's title.
     */
    private static final String FEEDBACK_TITLE = "feedback_title";
    /**
     * Source of the dynamic menu rows; the same registry instance is read on every refreshMenu
     * call.
     */
    private final MenuRegistry menuRegistry = new MenuRegistry();
    private BusinessCardView businessCardView;
    private NewMessageSettingItem newMessageSettingItem;
    /**
     * Null until a staff query succeeds; while it is null the profile, avatar and QR code card
     * taps open nothing.
     */
    private Staff currentStaff;
    private BroadcastReceiver updateReceiver = null;
    /**
     * Container for the dynamic menu rows; it is null until setupViews assigns it, which
     * refreshMenu checks before touching it.
     */
    private LinearLayout settingGroupLayout;
    /**
     * Read once in setupViews; the feedback row is bound to clicks only when this value is
     * non-empty.
     */
    private String helpCenterUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(AppResources13.layout.fragment_mine, container, false);
        setupViews(view);
        return view;
    }

    @Override
    public String getPageName() {
        return "Me";
    }

    /**
     * Assigns the view fields that later lifecycle callbacks read (businessCardView,
     * newMessageSettingItem, settingGroupLayout), so it has to run before refreshMenu or loadStaff
     * can show anything.
     */
    private void setupViews(View view) {
        businessCardView = view.findViewById(AppResources13.id.businessCardView);
        businessCardView.setOnBusinessCardClickListener(this);

        CommonSettingItem item = view.findViewById(AppResources13.id.account_security);
        item.setIndicateIcon(getResources().getDrawable(AppResources13.DrawableRes.svg_icon_lock_line));
        ViewClickBinder.bind(item, this);
        item = view.findViewById(AppResources13.id.account_common);
        ViewClickBinder.bind(item, this);

        item = view.findViewById(AppResources13.id.account_privacy);
        // The privacy row is hidden only when block_feature_disable is on and enableShareCellPhone
        // is off; the defaults false and true keep it visible when neither switch is set.
        if(FeatureSwitch7.getBoolean("block_feature_disable",false) && !FeatureSwitch7.getBoolean("enableShareCellPhone",true)){
            item.setVisibility(View.GONE);
        } else {
            item.setVisibility(View.VISIBLE);
        }
        ViewClickBinder.bind(item, this);

        //新消息提醒
        newMessageSettingItem = view.findViewById(AppResources13.id.new_message_notification);
        newMessageSettingItem.setOnContentClickListener(this);

        item = view.findViewById(AppResources13.id.settings_share);
        ViewClickBinder.bind(item, this);
        final CommonSettingItem finalItem = item;
        // Visibility follows isShareEnabled, which falls back to showing the row when no
        // configuration value is found.
        if (isShareEnabled()) {
            finalItem.setVisibility(View.VISIBLE);
        } else {
            finalItem.setVisibility(View.GONE);
        }

        final CommonSettingItem aboutItem = view.findViewById(AppResources13.id.about);
        ViewClickBinder.bind(aboutItem, this);
        // When a SearchHost is registered and reports enabled, the about row shows the has-version
        // text with a dot; otherwise it shows the app version name prefixed with "V" and no dot.
        SearchHost searchHost = ServiceLocator2.get(SearchHost.class);
        if(searchHost != null && searchHost.isEnabled(getContext())) {
            aboutItem.setDesc(AppContext2.getInstance().getResources().getString(AppResources13.StringRes.user_about_has_version));
            aboutItem.setPointVisibility(true);
        }else {
            aboutItem.setDesc("V" + AppInfo2.getVersionName(getContext()));
            aboutItem.setPointVisibility(false);
        }
        // The receiver only ever switches the about row to the has-version state and never reverts
        // it; it captures the aboutItem found in this setupViews call.
        if (updateReceiver != null) {
            LocalBroadcastManager.getInstance(AppContext2.getInstance()).unregisterReceiver(updateReceiver);
        }
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Does nothing while the fragment has no activity, so a broadcast that arrives
                // while detached leaves the row alone.
                if (getActivity() == null || intent == null) {
                    return;
                }
                String action = intent.getAction();
                if (ACTION_UPDATE_BROADCAST.equals(action)) {
                    aboutItem.setDesc(AppContext2.getInstance().getResources().getString(AppResources13.StringRes.user_about_has_version));
                    aboutItem.setPointVisibility(true);
                }

            }
        };
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this process reach
        // it; onDestroy unregisters this same instance.
        LocalBroadcastManager.getInstance(AppContext2.getInstance()).registerReceiver(updateReceiver, new IntentFilter(ACTION_UPDATE_BROADCAST));

        item = view.findViewById(AppResources13.id.feedback);
        // An empty or missing help_center_url hides the feedback row and leaves it without a click
        // binding.
        helpCenterUrl = ServiceLocator2.get(ConfigService.class).getStringForKey("app_config", "help_center_url", "");
        if (TextUtils.isEmpty(helpCenterUrl)) {
            item.setVisibility(View.GONE);
        } else {
            // The title comes from remote config under FEEDBACK_TITLE and help_center_title, and
            // falls back to the local user_feedback string.
            String helpCenterTitle = RemoteConfigReader.INSTANCE.getRemoteStringWithFallback(FEEDBACK_TITLE, "help_center_title", getString(AppResources13.StringRes.user_feedback));
            item.setTitle(helpCenterTitle);
            item.setVisibility(View.VISIBLE);
            ViewClickBinder.bind(item, this);
        }

        // Shows the notification state at once; onResume reads it again on every return to the
        // page.
        updateNewMessageState();

        settingGroupLayout = view.findViewById(AppResources13.id.ll_setting_group);
        refreshMenu();
    }

    /**
     * Rebuilds the dynamic rows from scratch. All existing children are removed first, so repeated
     * calls from onResume and setUserVisibleHint never stack duplicate rows. Entries are added in
     * the order MenuEntry.sort returns. Null entries, entries without a menu object and invisible
     * entries are skipped, and an empty registry leaves the container empty.
     */
    private void refreshMenu() {
        if(settingGroupLayout == null) {
            return;
        }
        settingGroupLayout.removeAllViews();
        List<MenuEntry> menuList = menuRegistry.getMenus();
        if(CollectionUtils.isEmpty(menuList)) {
            return;
        } else {
            List<MenuEntry> sortedMenuList = MenuEntry.sort(menuList);
            for(MenuEntry menuEntry : sortedMenuList) {
                if(menuEntry == null || menuEntry.getMenuObject() == null || !menuEntry.isVisible()) {
                    continue;
                } else {
                    // Each visible entry gets a new CommonSettingItem; an empty title or action
                    // title leaves that part of the item at its default.
                    CommonSettingItem container = new CommonSettingItem(getContext());
                    if(!TextUtils.isEmpty(menuEntry.getMenuObject().title)) {
                        container.setTitle(menuEntry.getMenuObject().title);
                    }
                    if (!TextUtils.isEmpty(menuEntry.getMenuObject().actionTitle)) {
                        container.setDesc(menuEntry.getMenuObject().actionTitle);
                    }
                    if(menuEntry.getMenuObject().icon != null) {
                        container.setIndicateIcon(menuEntry.getMenuObject().icon);
                        // The icon is sized to 24dp in pixels for the screen density, so a density
                        // of 3 gives about 72 px for both width and height.
                        int iconSize = DensityUtil2.dipToPx(getContext(),24.0F);
                        container.setIndicateIconSize(iconSize, iconSize);
                    }
                    // The entry itself receives the row's clicks, and it gets a MenuItemContext
                    // that holds the activity and this row.
                    container.setOnClickListener(menuEntry);
                    menuEntry.setContext(new MenuItemContext(getActivity(), container));
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    settingGroupLayout.addView(container, layoutParams);
                }
            }
        }
    }

    private void updateNewMessageState() {
        Context context = getActivity();
        // Reads the notification state for the current activity and shows it on the row;
        // setupViews and onResume both call this.
        newMessageSettingItem.setState(MessageStateHelper.getState(context));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            refreshMenu();
            if (businessCardView != null) {
                loadStaff();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume rebuilds the dynamic rows, rereads the notification state and reloads the
        // staff, so changes made on pages opened from here appear on return.
        refreshMenu();
        updateNewMessageState();
        loadStaff();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == AppResources13.id.account_security) {
            Router.getInstance().route("/account/account_security.html").navigation(getActivity());
            TraceLogger2.logCounterDefault(getPageName(),"Button-accountsafe");
        } else if (viewId == AppResources13.id.account_common) {
            Router.getInstance().route("/setting/common.html").navigation(getActivity());
            TraceLogger2.logCounterDefault(getPageName(),"Button-common");
        } else if (viewId == AppResources13.id.account_privacy) {
            Router.getInstance().route("/contact/privacy_setting.html").navigation(getActivity());
        } else if (viewId == AppResources13.id.new_message_notification) {
            // Taps that ClickDebouncer reports as too fast are dropped, so the notification page
            // is not opened twice.
            if (!ClickDebouncer.isFastClick()) {
                Router.getInstance().route("/setting/new_message_notification.html").navigation(getActivity());
                TraceLogger2.logCounterDefault(getPageName(),"Button-notice");
            }
        } else if (viewId == AppResources13.id.about) {
            Router.getInstance().route("/setting/about.html").navigation(getActivity());
            TraceLogger2.logCounterDefault(getPageName(),"Button-about");
        } else if (viewId == AppResources13.id.settings_share) {
            Router.getInstance().route("/setting/share_ding_gov.html").navigation(getActivity());
            TraceLogger2.logCounterDefault(getPageName(),"Button-sharedinggov");
        } else if (viewId == AppResources13.id.feedback) {
            // Opens the help-center URL stored in setupViews through ChatRouter.
            ServiceLocator2.get(ChatRouter.class).open(getActivity(), Uri.parse(helpCenterUrl));
        }
    }

    @Override
    public void onCardItemClick(String id) {
        switch (id) {
            case "profile":
                if (currentStaff != null) {
                    // PROFILE_EDIT_SWITCH chooses /user/profile_edit.html over /user/profile.html;
                    // both routes receive the staff's account id.
                    if(FeatureSwitch7.isEnabled(FeatureSwitch7.PROFILE_EDIT_SWITCH)){
                        Router.getInstance().route("/user/profile_edit.html")
                                .withString("staffId", currentStaff.getAccountId())
                                .navigation();
                    } else {
                        Router.getInstance().route("/user/profile.html")
                                .withString("staffId", currentStaff.getAccountId())
                                .navigation();
                    }
                }
                // The counter is logged even when currentStaff is null and nothing was opened.
                TraceLogger2.logCounterDefault(getPageName(),"Button-myinfo");
                break;
            case "avatar":
                if (currentStaff != null) {
                    Router.getInstance().route("/user/user_avatar.html")
                            .withString("staffId", currentStaff.getAccountId())
                            .navigation(getContext());
                }
                break;
            case "qr_code":
                if (currentStaff != null) {
                    // Requires a loaded staff but passes no staff id to the route.
                    Router.getInstance().route("/setting/business_card.html").navigation(getActivity());
                }
                break;
        }
    }

    /**
     * Shows the login user from UserLookupService at once, then asks ContactService for the staff
     * record of the logged-in account. On success the record is stored in currentStaff and shown
     * on the card. If ContactService is not available, only the local data is shown.
     */
    private void loadStaff() {
        ContactService service = ServiceLocator2.get(ContactService.class);
        // The query excludes disabled staff and sets a limit of 4096.
        StaffQuery query = new StaffQuery.Builder()
                .setAccountId(LoginManager.getInstance().getAccountId())
                .setIncludeDisabled(false)
                .setLimit(4096)
                .build();

        //先显示本地信息
        businessCardView.setData(ServiceLocator2.get(UserLookupService.class).getLoginUser());
        if (service != null) {
            service.queryStaff(query, new ResultCallback<Staff>() {
                @Override
                public void onSuccess(Staff result) {
                    applyStaff(result);
                }

                @Override
                public void onError(ErrorInfo error) {
                    handleError(error);
                }

                private void applyStaff(Staff staff) {
                    // If the result arrives after the fragment has lost its activity, it is
                    // dropped and currentStaff keeps its old value.
                    if (getActivity() == null) {
                        return;
                    }
                    // A null result still clears currentStaff, which stops the card routes, while
                    // the card keeps showing its earlier data.
                    currentStaff = staff;
                    if (staff != null) {
                        businessCardView.setStaff(staff);
                    }
                }

                private void handleError(ErrorInfo error) {

                }
            });
        }
    }


    /**
     * Resolution order is the tenant_config enable_show_share value, then the enable_show_share
     * string resource, then true. A non-empty value goes through Boolean.parseBoolean, so only
     * "true" in any letter case shows the row, while "yes" hides it. A missing ConfigService keeps
     * true, and an exception returns the value reached so far.
     */
    private boolean isShareEnabled() {
        boolean isShareEnabled = true;
        try {
            ConfigService configService = ServiceLocator2.get(ConfigService.class);
            if (configService == null) {
                return isShareEnabled;
            }
            String string = configService.getStringForKey("tenant_config", "enable_show_share", "");
            if (TextUtils.isEmpty(string)) {
                string = ConfigResolver.getStringRes(AppResources13.StringRes.enable_show_share);
                if (!TextUtils.isEmpty(string)) {
                    isShareEnabled = Boolean.parseBoolean(string);
                }
            } else {
                isShareEnabled = Boolean.parseBoolean(string);
            }
        } catch (Exception e) {
        }
        return isShareEnabled;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver created in setupViews.
        LocalBroadcastManager.getInstance(AppContext2.getInstance()).unregisterReceiver(updateReceiver);
    }

}
