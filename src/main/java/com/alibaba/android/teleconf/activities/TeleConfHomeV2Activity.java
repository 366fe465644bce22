/*
 * The calls home screen (v2): hosts the meetings home fragment, whose record part gets the launching
 * extras (the tab to open, the conversation) as its arguments. start3 opens it with a bundle of
 * extras, as TeleConfHomeActivity and TeleVideoConfRecordActivity forward them.
 */
package com.alibaba.android.teleconf.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.teleconf.fragment.TeleConfVideoHomeFragment;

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
        setContentView(ResourceIds4.LayoutRes.activity_teleconf_home_fragment);
        if (savedInstanceState != null) {
            // The fragment manager restores the home fragment itself.
            return;
        }
        Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
        if (extras == null) {
            extras = new Bundle();
        }
        TeleConfVideoHomeFragment fragment =
                TeleConfVideoHomeFragment.newInstance(extras.getString("conversation_id"), null, false);
        fragment.getArguments().putAll(extras);
        getSupportFragmentManager().beginTransaction()
                .replace(ResourceIds4.IdRes.fl_conf_home_container, fragment, TeleConfVideoHomeFragment.class.getName())
                .commitAllowingStateLoss();
    }
}
