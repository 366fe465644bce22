/*
 * The "about" page of a mini app, opened from its title bar's more menu: the app's name and
 * description in the current language and the version it runs (extras appId and version).
 */
package com.alibaba.lightapp.runtime.miniapp.activity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.lightapp.runtime.ariver.utils.TheOneAppUtils;

public class MiniAppInfoActivity extends DingtalkBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appId = getIntent().getStringExtra("appId");
        String version = getIntent().getStringExtra("version");
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        addLine(content, TheOneAppUtils.getLocaleTitle(appId), 18);
        addLine(content, TheOneAppUtils.getLocaleDesc(appId), 14);
        addLine(content, version, 12);
        setContentView(content);
    }

    private void addLine(LinearLayout content, String text, int textSizeSp) {
        if (text == null || text.isEmpty()) {
            return;
        }
        TextView line = new TextView(this);
        line.setText(text);
        line.setTextSize(textSizeSp);
        content.addView(line);
    }
}
