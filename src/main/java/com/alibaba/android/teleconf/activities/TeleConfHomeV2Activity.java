/*
 * The calls home screen (v2): hosts the meetings home fragment, whose record part gets the launching
 * extras (the tab to open, the conversation) as its arguments, above the home's tab bar (MainTabs):
 * the meetings tab is this page, the dial pad and settings tabs open their page
 * (TeleConfHomeFragmentActivity) with the same extras. start3 opens it with a bundle of extras, as
 * TeleConfHomeActivity and TeleVideoConfRecordActivity forward them.
 */
package com.alibaba.android.teleconf.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.teleconf.fragment.TeleConfVideoHomeFragment;
import com.alibaba.android.teleconf.widget.TeleHomeTabView;

import taurus.MainTabItem;
import taurus.MainTabs;
import taurus.R;
import taurus.ResourceIds4;

public class TeleConfHomeV2Activity extends DingtalkBaseActivity {

    public static void start3(Context context, Bundle extras) {
        Intent intent = new Intent(context, TeleConfHomeV2Activity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teleconf_home_v2);
        Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
        if (extras == null) {
            extras = new Bundle();
        }
        addTabs(extras);
        if (savedInstanceState != null) {
            // The fragment manager restores the home fragment itself.
            return;
        }
        TeleConfVideoHomeFragment fragment =
                TeleConfVideoHomeFragment.newInstance(extras.getString("conversation_id"), null, false);
        fragment.getArguments().putAll(extras);
        getSupportFragmentManager().beginTransaction()
                .replace(ResourceIds4.IdRes.fl_conf_home_container, fragment, TeleConfVideoHomeFragment.class.getName())
                .commitAllowingStateLoss();
    }

    private void addTabs(final Bundle extras) {
        ViewGroup tabBar = findViewById(R.id.ll_conf_home_tabs);
        for (final MainTabItem item : new MainTabItem[]{MainTabs.createVideoConfTab(),
                MainTabs.createDialPadTab(), MainTabs.createSettingsTab()}) {
            TeleHomeTabView tab = new TeleHomeTabView(this);
            tab.bindTabItem(item);
            if (MainTabs.isVideoConfTab(item)) {
                tab.select();
            } else {
                tab.deselect();
                tab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TeleConfHomeFragmentActivity.start2(TeleConfHomeV2Activity.this, MainTabs.isDialPadTab(item)
                                ? TeleConfHomeFragmentActivity.DialPadTab.class
                                : TeleConfHomeFragmentActivity.SettingsTab.class, extras);
                    }
                });
            }
            tabBar.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
    }
}
