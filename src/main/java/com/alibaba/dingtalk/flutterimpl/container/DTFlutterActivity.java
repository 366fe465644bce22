/*
 * The activity FlutterNavigator.openFlutterPage starts for a full-screen Flutter page (extras
 * f_page, f_query, ext_fade_in, f_unique_id).
 * closePage is how FlutterPageBridge closes the page.
 */
package com.alibaba.dingtalk.flutterimpl.container;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;

public class DTFlutterActivity extends DingtalkBaseActivity {

    public void closePage() {
        finish();
    }
}
