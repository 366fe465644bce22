/*
 * User data for a page: a page's internal.user.dingtalkIdToUserInfos goes through PluginManager ->
 * the registry -> UserApi, which asks the contact module for the profile of the page's dingtalkId;
 * when the module cannot give one, the page's callback is answered with an error instead of being
 * left waiting. Reading a chat message that is not on the device (getIMMessage) is answered with an
 * error too.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import static com.alibaba.lightapp.runtime.PluginTestSupport.pluginManager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface$$Impl;
import com.alibaba.fastjson.JSONObject;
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
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import taurus.ApiRequest2;
import taurus.LocalMessageJsApi;
import taurus.ServiceLocator2;
import taurus.TestApplication;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class UserApiTest {

    @Test
    public void dingtalkIdToUserInfosIsAnsweredWhenNoProfileIsFound() {
        TestSupport.setUpApplication(RuntimeEnvironment.getApplication());
        ServiceLocator2.register(ContactInterface.class, new ContactInterface$$Impl());
        Map<String, ActionResponse> answers = new HashMap<>();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        PluginManager manager = pluginManager(page, "https://h5.example/page", answers);
        manager.exec("https://h5.example/page", "internal.user", "dingtalkIdToUserInfos",
                "{\"dingtalkId\":\"dt-42\"}", "infos", true, 0);
        ShadowLooper.idleMainLooper();
        assertNotNull(answers.get("infos"));
        assertEquals(ActionResponse.Status.ERROR, answers.get("infos").getStatus());
    }

    @Test
    public void getIMMessageOfAMessageNotOnTheDeviceIsAnswered() throws Exception {
        TestSupport.signIn();
        List<String> answers = new CopyOnWriteArrayList<>();
        ApiRequest2 request = new ApiRequest2.Builder().setContext(RuntimeEnvironment.getApplication())
                .setData(JSONObject.parseObject("{\"cId\":\"no-such-chat\",\"mId\":\"42\"}")).build();

        new LocalMessageJsApi().process("getIMMessage", request, TestSupport.answers(answers));

        for (int i = 0; i < 100 && answers.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(List.of("fail 2"), answers);
    }
}
