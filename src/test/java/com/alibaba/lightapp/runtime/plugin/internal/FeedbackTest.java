/*
 * Feedback sheet from a page: internal.feedback.show goes through PluginManager -> the registry ->
 * Feedback, which asks the feedback module (FeedbackInterface, registered as ServiceLocator hands it out)
 * to show the sheet and answers the page's callback with the module's outcome: without the feedback module
 * the page is told "service limits" (code 4) with the module's message. A call without a feedbackID is
 * refused at once (code 16) and no sheet is asked for.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import static com.alibaba.lightapp.runtime.PluginTestSupport.pluginManager;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.dingtalk.feedback.FeedbackInterface;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.PluginManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.LinkedHashMap;
import java.util.Map;

import taurus.ServiceLocator2;
import taurus.TestApplication;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class FeedbackTest {

    private final Map<String, ActionResponse> answers = new LinkedHashMap<>();

    @Before
    public void setUp() {
        android.app.Application application = RuntimeEnvironment.getApplication();
        TestSupport.setUpApplication(application);
        ServiceLocator2.register(ContactInterface.class, new ContactInterface());
        ServiceLocator2.register(FeedbackInterface.class, new FeedbackInterface());
    }

    private PluginManager manager(final Activity activity) {
        PluginManager manager = pluginManager(activity, "https://h5.example/page", answers);
        return manager;
    }

    @Test
    public void showAnswersWithTheFeedbackModulesOutcome() throws Exception {
        PluginManager manager = manager(Robolectric.buildActivity(Activity.class).setup().get());
        manager.exec("https://h5.example/page", "internal.feedback", "show",
                "{\"feedbackID\":\"conf_quality\",\"bizID\":\"c1\"}", "cb1", true, 0);
        ShadowLooper.idleMainLooper();
        ActionResponse answer = answers.get("cb1");
        assertEquals(ActionResponse.Status.ERROR, answer.getStatus());
        JSONObject error = new JSONObject(answer.getMessage().toString());
        assertEquals(4, error.getInt("errorCode"));
        assertEquals("Feedback module not enabled.", error.getString("errorMessage"));
    }

    @Test
    public void showWithoutFeedbackIdIsRefused() throws Exception {
        PluginManager manager = manager(Robolectric.buildActivity(Activity.class).setup().get());
        manager.exec("https://h5.example/page", "internal.feedback", "show", "{\"bizID\":\"c1\"}", "cb2", true, 0);
        JSONObject error = new JSONObject(answers.get("cb2").getMessage().toString());
        assertEquals(16, error.getInt("errorCode"));
    }
}
