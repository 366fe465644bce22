/*
 * Shows a guide page whose proceed button opens the conference list and closes the guide. When an
 * orientation change reaches onConfigurationChanged, it swaps in the landscape or portrait layout
 * and has to wire the proceed button again on the new views.
 */
package com.alibaba.android.teleconf.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;

import taurus.ResourceIds4;

public class TeleConfGuideActivity  extends DingtalkBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds4.LayoutRes.layout_conf_guide);
        findViewById(ResourceIds4.IdRes.conf_home_guide_proceed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openConferenceList();
                finish();
            }
        });
    }

    /**
     * setContentView replaces the whole view tree, so the listener set in onCreate is gone and
     * must be attached again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(ResourceIds4.LayoutRes.layout_conf_guide_land);
        } else {
            setContentView(ResourceIds4.LayoutRes.layout_conf_guide);
        }
        findViewById(ResourceIds4.IdRes.conf_home_guide_proceed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openConferenceList();
                finish();
            }
        });
    }

    private void openConferenceList() {
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(this)
                .to("https://qr.app.example/page/confenencelist",
                        new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        // CLEAR_TOP removes activities above an existing list instance instead of
                        // stacking a second one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        return intent;
                    }
                });
    }
}
