/*
 * Fills a single container with the fragment supplied by a TabProvider class that arrives in the
 * launching intent. Like TeleConfHomeBaseActivity, it also tracks business-number info and
 * selected members for the settings page. start2 writes the provider class into the intent.
 * onCreate instantiates the provider, sets the title and fragment, then reads the conversation id
 * and fetches business-number info. The raw config is loaded in the instance initializer and can
 * be replaced through setRawConfig, and the functionListView slot reads whichever config is
 * current.
 */
package com.alibaba.android.teleconf.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.teleconf.fragment.TeleConfHomeManageFragment;
import com.alibaba.android.teleconf.fragment.TeleConfSettingsOnlyFragment;
import com.alibaba.android.teleconf.fragment.TeleDialPanelFragment;
import com.alibaba.dingtalk.dingtalkframework.api.activity.RegisterActivityPlugin;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;
import com.alibaba.dingtalk.telebase.models.TelBizNumInfo;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;

import java.util.ArrayList;
import java.util.List;

import taurus.ClickReporter;
import taurus.ConfSettings2;
import taurus.ConfigManager3;
import taurus.ConfigReader;
import taurus.DataCallback;
import taurus.IntentExtras;
import taurus.Logger6;
import taurus.RawConfig;
import taurus.RawConfigAware;
import taurus.ResourceIds4;
import taurus.StringUtils2;
import taurus.TeleConfManager;
import taurus.TeleConfRecordContract;
import taurus.ViewPlugin;

/**
 * 使用 TabProvider 提供的 fragment 填充此页面
 */
@RegisterActivityPlugin(value = "tele_confHomeFragment_page")
public class TeleConfHomeFragmentActivity extends DingtalkBaseActivity
        implements TeleConfRecordContract.RecordInfoView, TeleConfRecordContract.CompletionListener
        ,RawConfigAware {
    private static final String TAG = "TeleConfHomeFragmentActivity";
    private static final String FRAGMENT_PROVIDER_KEY = "tele_conf_fragment_provider";
    private TelBizNumInfo bizNumInfo;
    private boolean bizNumValid = false;
    private List<UserIdentityObject> selectedMembers;
    private String conversationId;
    /**
     * Config for this page's plugin key; null when ConfigManager3 has no manager.
     */
    private RawConfig rawConfig;

    {
        // Instance initializers run before the constructor body, so the page config is present
        // even if setRawConfig is never called.
        rawConfig = (null == ConfigManager3.getConfigManager()) ? null : ConfigManager3.getConfigManager().getConfig("tele_confHomeFragment_page");
    }

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }

    /**
     * Slot that reads the "functionListView" entry of the current rawConfig as a ViewPlugin; it
     * returns whatever ConfigReader yields.
     */
    @Slot(value = "functionListView", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public ViewPlugin getFunctionListView() {
        return ConfigReader.read(rawConfig, "functionListView", this, "view", ViewPlugin.class, false);
    }

    /**
     * Stores the provider class as a Serializable extra under FRAGMENT_PROVIDER_KEY, then merges
     * in the bundle's extras. A bundle entry with that same key would overwrite the provider.
     */
    public static void start2(Context context, Class<? extends TabProvider> fragmentProvider, Bundle bundle) {
        Intent intent = new Intent(context, TeleConfHomeFragmentActivity.class);
        intent.putExtra(FRAGMENT_PROVIDER_KEY, fragmentProvider);
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setUseBaseUt(false);
        setContentView(ResourceIds4.LayoutRes.activity_teleconf_home_fragment);

        Intent intent = getIntent();
        if (null == intent) {
            return;
        }

        // The provider needs an accessible no-arg constructor because it is created with
        // newInstance. A failure there or in createFragment is logged and leaves the container
        // empty. The fragment is tagged with its class name. Without a provider extra, neither the
        // conversation id nor business-number info is loaded.
        Class<? extends TabProvider> providerClazz = (Class<? extends TabProvider>) intent.getSerializableExtra(FRAGMENT_PROVIDER_KEY);
        if (providerClazz != null) {
            try {
                TabProvider provider = providerClazz.newInstance();
                setTitle(provider.getTitleRes());
                Fragment fragment = provider.createFragment();
                getSupportFragmentManager().beginTransaction()
                        .replace(ResourceIds4.IdRes.fl_conf_home_container, fragment, fragment.getClass().getName())
                        .commitAllowingStateLoss();
            } catch (Exception e) {
                Logger6.log(TAG, "instance fragment failed: " + e.getMessage(), new Object[0]);
            }

            readConversationId(intent);
            fetchBizNumInfo();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menu) {
        // Reports a close click for the up button, then falls through to the default handling.
        if (null != menu && menu.getItemId() == android.R.id.home) {
            ClickReporter.reportClick("close");
        }
        return super.onOptionsItemSelected(menu);
    }

    /**
     * Falls back to TeleConfManager.getVersionRange() when the intent has no conversation id or an
     * empty one.
     */
    private void readConversationId(Intent intent) {
        conversationId = IntentExtras.getStringExtra(intent, "conversation_id");
        if (TextUtils.isEmpty(conversationId)) {
            TeleConfManager.getInstance();
            conversationId = TeleConfManager.getVersionRange();
        }
    }

    /**
     * Requests only the preferred business number and clears the flag first, so getBizNumInfo
     * returns null until a valid result arrives. A null result clears only the flag, and a failure
     * clears both the flag and the info.
     */
    private void fetchBizNumInfo() {
        bizNumValid = false;
        TeleConfManager.getInstance().updatePreferBizNumInfo(false, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback<TelBizNumInfo>() {
            @Override
            public void onDataReceived(TelBizNumInfo telBizNumInfo) {
                handleBizNumInfo(telBizNumInfo);
            }

            // The parameter shadows the field, so the field is assigned through
            // TeleConfHomeFragmentActivity.this.
            public void handleBizNumInfo(TelBizNumInfo bizNumInfo) {
                if (bizNumInfo == null) {
                    bizNumValid = false;
                    return;
                }

                bizNumValid = bizNumInfo.mBeValid;
                TeleConfHomeFragmentActivity.this.bizNumInfo = bizNumInfo;
            }

            @Override
            public void onException(String s, String s1) {
                Logger6.log(TAG, StringUtils2.join(new String[]{"Get biz number inf fail ", s, ",", s1}), new Object[0]);
                bizNumValid = false;
                bizNumInfo = null;
            }

            @Override
            public void onProgress(Object o, int i) {
            }
        }, DataCallback.class, this));
    }

    @Override
    public void onBizNumInfo(boolean beValid, TelBizNumInfo bizNumInfo) {
        this.bizNumValid = beValid;
        this.bizNumInfo = bizNumInfo;
    }

    @Override
    public void onNumberResult(boolean beValid, String conferenceNumber) {

    }

    @Override
    public void onDataEmpty() {
    }

    @Override
    public void showUserIdentities(List<UserIdentityObject> userIdentities) {
        if (userIdentities == null || userIdentities.isEmpty()) {
            if (selectedMembers != null) {
                selectedMembers.clear();
            }
            return;
        }
        if (selectedMembers == null) {
            selectedMembers = new ArrayList<>();
        } else {
            selectedMembers.clear();
        }
        selectedMembers.addAll(userIdentities);
    }

    @Override
    public TelBizNumInfo getBizNumInfo() {
        if (!bizNumValid) {
            return null;
        }
        return bizNumInfo;
    }

    @Override
    public void onCompleted() {
        Logger6.log(TAG, "Goto settings", new Object[0]);
        Navigator navi = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        navi.from(this).to("https://qr.teleconf.example/conference/settings.html",
                new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        intent.putExtra("conversation_id", conversationId);
                        intent.putExtra("activity_identify", "CONF_RECORD_ACTIVITY_SELECT_FAVO");
                        if (selectedMembers != null && selectedMembers.size() > 0) {
                            intent.putParcelableArrayListExtra("seleced_members",
                                    (ArrayList<? extends Parcelable>) selectedMembers);
                        }

                        if (bizNumValid && bizNumInfo != null) {
                            intent.putExtra("conf_call_biz_call_info", (Parcelable) bizNumInfo);
                        }
                        return intent;
                    }
                });
    }

    /** fragment 持有者 */
    public interface TabProvider {
        /**
         * Supplies the title resource passed to setTitle; createFragment is called once per
         * onCreate.
         */
        int getTitleRes();

        Fragment createFragment();
    }

    /**
     * Returns the management fragment when call management is enabled, otherwise the settings-only
     * fragment.
     */
    public static class SettingsTab implements TabProvider {
        @Override
        public int getTitleRes() {
            return ResourceIds4.StringRes.dt_conference_setting;
        }

        @Override
        public Fragment createFragment() {
            return ConfSettings2.isCallManageEnabled()
                    ? TeleConfHomeManageFragment.newInstance(true)
                    : TeleConfSettingsOnlyFragment.newInstance();
        }
    }

    /**
     * Creates the dial panel with false and sets its page info strings before returning it.
     */
    public static class DialPadTab implements TabProvider {
        @Override
        public int getTitleRes() {
            return ResourceIds4.StringRes.dt_conference_dial_pad;
        }

        @Override
        public Fragment createFragment() {
            TeleDialPanelFragment panelFragment = TeleDialPanelFragment.newInstance(false);
            panelFragment.setPageInfo("Meetings_Home_Call_Dialpad", "a21hs.b90273632");
            return panelFragment;
        }
    }
}
