/*
 * Forwards to the V2 home screen and closes itself at once. It passes on the launching intent's
 * extras, or an empty bundle when there are none, after TabIdIntentHelper copies the tab id from
 * the intent into them.
 */
package com.alibaba.android.teleconf.activities;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;

import taurus.TabIdIntentHelper;

public class TeleConfHomeActivity extends DingtalkBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        forwardToHome();
    }

    private void forwardToHome() {
        Intent intent = getIntent();
        Bundle extras = null;
        if (intent != null) {
            extras = intent.getExtras();
        }
        if (extras == null) {
            extras = new Bundle();
        }
        TabIdIntentHelper.putTabIdFromIntent(intent, extras);
        TeleConfHomeV2Activity.start3(this, extras);

        finish();
    }
}
