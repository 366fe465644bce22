/*
 * Call events: ListenPhoneService, started as the app starts it, watches the phone state. A ringing call
 * is announced in the app; when it comes from one of the conference service's numbers (kept by ConfAutoAnswer)
 * and the user is signed in, the conference screen is told the call is the conference calling (hang-up
 * broadcast with calling_operation 1). A call from any other number is not. LocalBroadcastManager delivers on
 * the main looper, so the test idles it after each phone-state change.
 */
package com.alibaba.android.teleconf.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface$$Impl;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface$$Impl;
import com.alibaba.android.teleconf.sdk.idl.model.CallNumInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import taurus.AppContextHolder;
import taurus.BaseApplication;
import taurus.ConfAutoAnswer;
import taurus.ServiceLocator2;
import taurus.TestApplication;
import taurus.UserProfileEngine;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ListenPhoneServiceTest {

    @Test
    public void ringFromConferenceNumberIsAnnouncedAsConferenceCall() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG);
        BaseApplication base = new BaseApplication();
        base.setApplication(app);
        AppContextHolder.getInstance().set(base);
        UserProfileEngine.getInstance().setCurrentUid(1001L);
        ServiceLocator2.register(UserEngineInterface.class, new UserEngineInterface$$Impl());
        ServiceLocator2.register(ContactInterface.class, new ContactInterface$$Impl());
        CallNumInfo numbers = new CallNumInfo();
        numbers.contactName = "Conference";
        numbers.numList = Collections.singletonList("01055550000");
        ConfAutoAnswer.getInstance().updateContactNumbers(true, numbers);

        List<String> actions = new ArrayList<>();
        List<Integer> operations = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                actions.add(intent.getAction());
                if (intent.hasExtra("calling_operation")) {
                    operations.add(intent.getIntExtra("calling_operation", -1));
                }
            }
        };
        IntentFilter filter = new IntentFilter("com.workapp.teleonf.phonecall.ringing");
        filter.addAction("com.workapp.teleonf.hangup");
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);

        ServiceController<ListenPhoneService> service = Robolectric.buildService(ListenPhoneService.class).create();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "13900001111");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("com.workapp.teleonf.phonecall.ringing"), actions);
        assertEquals(Collections.emptyList(), operations);

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        shadowOf(Looper.getMainLooper()).idle();
        actions.clear();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "01055550000");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.workapp.teleonf.phonecall.ringing", actions.get(0));
        assertEquals(Collections.singletonList(1), operations);
        service.destroy();
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
    }
}
