/*
 * Opens the conference home page on tab id 2, passes along the launch intent's extras through
 * TabIdIntentHelper, and finishes at once, so it never shows a screen of its own.
 */
package com.alibaba.android.teleconf.activities;

import android.os.Bundle;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;

import taurus.TabIdIntentHelper;

public class TeleVideoConfRecordActivity extends DingtalkBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openRecordPage();
    }

    private void openRecordPage() {
        Bundle b = new Bundle();
        b.putInt("k_conf_home_tab_id", 2);
        TabIdIntentHelper.copyExtras(getIntent(), b);
        TeleConfHomeV2Activity.start3(this, b);
        this.finish();
    }
}
