/*
 * The activity FlutterNavigator.openFlutterPage starts for a full-screen Flutter page (extras
 * f_page, f_query, ext_fade_in, f_unique_id): it shows the page's Flutter fragment, built by
 * FlutterNavigator.createFragment from those extras.
 * closePage is how FlutterPageBridge closes the page.
 */
package com.alibaba.dingtalk.flutterimpl.container;

import android.os.Bundle;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;

import java.util.Map;

import taurus.EngineIdFactory;
import taurus.FlutterNavigator;

public class DTFlutterActivity extends DingtalkBaseActivity {

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            String engineId = getIntent().getStringExtra("f_unique_id");
            getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                    FlutterNavigator.createFragment(getIntent().getStringExtra("f_page"),
                            (Map<String, Object>) getIntent().getSerializableExtra("f_query"), engineId,
                            EngineIdFactory.getInstance().isUniqueEngineId(engineId))).commit();
        }
    }

    public void closePage() {
        finish();
    }
}
