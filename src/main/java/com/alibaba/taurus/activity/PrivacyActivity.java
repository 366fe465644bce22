/*
 * The agreement screen of a fresh install: shows the user agreement and privacy policy notice.
 * "Agree" records the acceptance (AgreementUtils broadcasts "agreement.done", which lets the
 * launch flow go on) and closes the screen; "Disagree" closes the app.
 */
package com.alibaba.taurus.activity;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.taurus.R;

import taurus.AgreementUtils;

public class PrivacyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        findViewById(R.id.privacy_agree).setOnClickListener(v -> {
            AgreementUtils.setAgreed(getApplicationContext());
            finish();
        });
        findViewById(R.id.privacy_disagree).setOnClickListener(v -> finishAffinity());
    }

    @Override
    public void onBackPressed() {
        // The launch flow waits for the agreement, so leaving this screen leaves the app.
        finishAffinity();
    }
}
