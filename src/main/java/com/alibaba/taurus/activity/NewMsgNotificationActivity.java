/*
 * Shows the message notification settings, laid out according to whether system notifications are
 * enabled for the app. When they are off, the page shows a hint, a button into the system settings
 * and the accept-new-messages switch. When they are on, it shows the push setting groups that
 * SettingGroupRenderer draws from a MsgSettingContainer, plus a help item controlled by config.
 * The switch state is kept in a user-scoped GrayDatabase under enable_message_push. onResume
 * checks the system state again, so returning from the settings screen updates the page.
 */
package com.alibaba.taurus.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.uikit.widget.settingitem.CommonSettingItem;

import taurus.AccountConfig;
import taurus.AccountManager;
import taurus.AppInfo2;
import taurus.AppResources13.IdRes;
import taurus.AppResources13.LayoutRes;
import taurus.AppResources13.StringRes;
import taurus.GrayDatabase;
import taurus.MsgSettingContainer;
import taurus.NotificationSettingUtils;
import taurus.PushGuideUtils;
import taurus.ServiceLocator2;
import taurus.SettingGroupRenderer;
import taurus.TaurusWebContainer;
import taurus.TraceLogger2;

public class NewMsgNotificationActivity extends BaseActionBarActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "NewMsgNotificationActivity";
    public static final String PAGE_NAME = "Me_Messagenotice";


    private RelativeLayout acceptNewMsgLayout;
    private TextView acceptNewMsgText;
    ToggleButton acceptNewMsgSwitch;
    // 信息推送设置项容器
    private MsgSettingContainer pushSettings = new MsgSettingContainer();
    // 信息推送设置项布局
    private LinearLayout openedLayout;
    /**
     * Created after refreshNotificationState in onCreate and rendered into openedLayout, which
     * stays hidden while system notifications are off.
     */
    private SettingGroupRenderer notificationAdapter;
    /**
     * Opened in onCreate with caching on, encryption off and user scope, so each account keeps its
     * own switch value.
     */
    private GrayDatabase preferences;

    TextView goNotificationHintView;
    Button goNotificationButton;

    /**
     * Read from the app_config group. The value must parse as true for the help item to show.
     */
    private static final String NOTIFICATION_TIP_KEY = "new_notification_tip_key";
    private static final String NOTIFICATION_SET_KEY = "new_notification_set_key";
    /**
     * Config key of the special attention page URL. An empty or missing value hides that item.
     */
    private static final String SPECIAL_ATTENTION_URL_KEY = "special_attention_message_url";

    private CommonSettingItem helpItem;
    private TextView helpTipView;

    private CommonSettingItem specialAttentionItem;
    private String specialAttentionUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(StringRes.mine_new_message_notification);

        acceptNewMsgLayout = findViewById(IdRes.item_accept_new_msg);
        acceptNewMsgText = findViewById(IdRes.tv_item_accept_new_msg);


        goNotificationHintView = (TextView) findViewById(IdRes.tv_go_notification_hint);
        goNotificationHintView.setText(String.format(getString(StringRes.system_notification_open), AppInfo2.getAppName(this)));
        goNotificationButton = (Button) findViewById(IdRes.btn_go_notification);
        goNotificationButton.setOnClickListener(this);

        acceptNewMsgSwitch = (ToggleButton) findViewById(IdRes.item_accept_new_msg_switch);
        acceptNewMsgSwitch.setOnCheckedChangeListener(this);
        AccountManager accountManager = ServiceLocator2.getService(AccountManager.class);
        AccountConfig accountConfig = new AccountConfig();
        accountConfig.cacheEnabled = true;
        accountConfig.encrypted = false;
        accountConfig.userScoped = true;
        preferences = accountManager.getPreferences(accountConfig);
        // Defaults to enabled if nothing is stored. Because the listener is already attached, a
        // stored true changes the toggle and triggers onCheckedChanged, which writes the same
        // value back and logs a counter.
        boolean enable = preferences.getBoolean("enable_message_push", true);
        acceptNewMsgSwitch.setChecked(enable);


        openedLayout = (LinearLayout) findViewById(IdRes.ll_notification_opened);

        helpItem = (CommonSettingItem) findViewById(IdRes.item_notification_help);
        helpItem.setTitle(String.format(getString(StringRes.notification_item_help), PushGuideUtils.getBrandName(this)));
        helpItem.setOnClickListener(this);
        helpTipView = (TextView) findViewById(IdRes.tv_notification_help_tip);
        helpTipView.setText(PushGuideUtils.getHelpTip(this));

        // The special attention item is set up once here. Unlike the help item, it is not
        // re-evaluated on resume.
        initSpecialAttention();

        // The renderer fills openedLayout whether or not this call leaves it visible.
        refreshNotificationState();
        notificationAdapter = new SettingGroupRenderer(this, pushSettings);
        notificationAdapter.render(openedLayout);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_new_msg_notification;
    }

    /**
     * Both branches set every view they touch, so the result depends only on the current system
     * setting. When enabled, the off-state views hide and config decides the help item. When
     * disabled, the hint, button and switch row with the closed text show, and the rest hides.
     */
    private void refreshNotificationState() {
        if (NotificationSettingUtils.isNotificationEnabled(this)) {
            goNotificationHintView.setVisibility(View.GONE);
            acceptNewMsgText.setVisibility(View.GONE);
            goNotificationButton.setVisibility(View.GONE);
            acceptNewMsgLayout.setVisibility(View.GONE);
            updateHelpItem();
            openedLayout.setVisibility(View.VISIBLE);
        } else {
            goNotificationHintView.setVisibility(View.VISIBLE);
            acceptNewMsgText.setVisibility(View.VISIBLE);
            goNotificationButton.setVisibility(View.VISIBLE);
            acceptNewMsgLayout.setVisibility(View.VISIBLE);
            acceptNewMsgText.setText(StringRes.new_msg_close);
            openedLayout.setVisibility(View.GONE);
            helpItem.setVisibility(View.GONE);
            helpTipView.setVisibility(View.GONE);
        }
    }

    private void updateHelpItem() {
        ConfigService configService = ServiceLocator2.getService(ConfigService.class);
        if (configService != null) {
            // Help shows only when the config string parses as true and PushGuideUtils has a guide
            // message; a missing ConfigService hides it too. Example: "TRUE" parses as true, "yes"
            // as false.
            if (Boolean.parseBoolean(
                    configService.getStringForKey("app_config", NOTIFICATION_TIP_KEY, "false"))
                    && !TextUtils.isEmpty(PushGuideUtils.pushGuideMessage)) {
                helpItem.setVisibility(View.VISIBLE);
                helpTipView.setVisibility(View.VISIBLE);
            } else {
                helpItem.setVisibility(View.GONE);
                helpTipView.setVisibility(View.GONE);
            }
        } else {
            helpItem.setVisibility(View.GONE);
            helpTipView.setVisibility(View.GONE);
        }
    }

    private void initSpecialAttention() {
        specialAttentionItem = (CommonSettingItem) findViewById(IdRes.btn_special_attention_message);
        ConfigService configService = ServiceLocator2.getService(ConfigService.class);
        if (configService != null) {
            specialAttentionUrl = configService.getStringConfig(SPECIAL_ATTENTION_URL_KEY, "");
            if (TextUtils.isEmpty(specialAttentionUrl)) {
                specialAttentionItem.setVisibility(View.GONE);
            } else {
                specialAttentionItem.setVisibility(View.VISIBLE);
            }
        } else {
            specialAttentionItem.setVisibility(View.GONE);
        }
        // The click listener is attached even when the item is hidden.
        specialAttentionItem.setOnClickListener(v -> onSpecialAttentionClick(v));
    }

    /**
     * Does nothing without a TaurusWebContainer. The URL set by initSpecialAttention is non-empty
     * only when the item is visible.
     */
    private void onSpecialAttentionClick(View view) {
        TaurusWebContainer taurusWebContainer = ServiceLocator2.getService(TaurusWebContainer.class);
        if (taurusWebContainer != null) {
            taurusWebContainer.replaceUrl(specialAttentionUrl);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checks again because the user may have changed the setting in the system screen the
        // button opens.
        refreshNotificationState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        notificationAdapter.refresh();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == IdRes.btn_go_notification) {
            NotificationSettingUtils.openNotificationSetting(this);
        } else if (view.getId() == IdRes.item_notification_help) {
            PushGuideUtils.showPushGuide(this);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        if (compoundButton.getId() == IdRes.item_accept_new_msg_switch) {
            // Only the stored flag changes. Which layout shows still follows the system
            // notification state.
            preferences.putBoolean("enable_message_push", checked);

            TraceLogger2.logCounterDefault(getPageName(), "Button-isnotice");
        }
    }

    @Override
    public String getPageName() {
        // Falls back to PAGE_NAME when the inherited mPageName is unset, and stores it there for
        // later calls.
        if (mPageName == null) {
            mPageName = PAGE_NAME;
        }
        return mPageName;
    }
}
