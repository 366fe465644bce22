/*
 * Identity by mail: a page's internal.auth.identifyByAssistantMail goes through PluginManager ->
 * the registry -> Auth, which hands the page's mobile, mail and tmp code to the contact module's
 * identification; with no identity service to reach, the module reports a failure and the page's
 * callback is answered with an error instead of being left waiting.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import static com.alibaba.lightapp.runtime.PluginTestSupport.pluginManager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface$$Impl;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.PluginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

import taurus.ServiceLocator2;
import taurus.TestApplication;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class AuthTest {

    @Test
    public void identifyByAssistantMailIsAnsweredWhenTheIdentificationFails() {
        TestSupport.setUpApplication(RuntimeEnvironment.getApplication());
        ServiceLocator2.register(ContactInterface.class, new ContactInterface$$Impl());
        Map<String, ActionResponse> answers = new HashMap<>();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        PluginManager manager = pluginManager(page, "https://h5.example/page", answers);
        manager.exec("https://h5.example/page", "internal.auth", "identifyByAssistantMail",
                "{\"mobile\":\"13800000000\",\"email\":\"a@example.com\",\"tmpCode\":\"t1\"}", "mail", true, 0);
        ShadowLooper.idleMainLooper();
        assertNotNull(answers.get("mail"));
        assertEquals(ActionResponse.Status.ERROR, answers.get("mail").getStatus());
    }
}
