/*
 * Call settings, call-log permission: the page that explains the call-log access shows the
 * "not yet granted" part while READ_CALL_LOG is missing; agreeing starts contact matching, tells
 * the open call-record lists to rebuild their rows (the conference setting broadcast they listen
 * for) and closes the page.
 */
package com.alibaba.android.teleconf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface$$Impl;
import com.alibaba.android.dingtalk.userbase.UserRealmInterface;
import com.alibaba.android.dingtalk.userbase.UserRealmInterface$$Impl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import taurus.ResourceIds;
import taurus.ServiceLocator;
import taurus.ServiceLocator2;
import taurus.TestApplication;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TeleConfPermissionGrantActivityTest {

    @Test
    public void agreeingRefreshesTheCallRecordListsAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.setUpApplication(app);
        ServiceLocator2.register(UserEngineInterface.class, new UserEngineInterface$$Impl());
        ServiceLocator2.register(UserRealmInterface.class, new UserRealmInterface$$Impl());
        ServiceLocator.register(ContactInterface.class, new ContactInterface());
        List<String> heard = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, new IntentFilter("com.workapp.conf.setting"));

        TeleConfPermissionGrantActivity page = Robolectric.buildActivity(TeleConfPermissionGrantActivity.class).setup().get();
        assertEquals(View.GONE, page.findViewById(ResourceIds.ViewIds.granted_layout).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(ResourceIds.ViewIds.ungranted_layout).getVisibility());

        page.findViewById(ResourceIds.ViewIds.agree_and_grant).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(Collections.singletonList("com.workapp.conf.setting"), heard);
        assertTrue(page.isFinishing());
    }
}
