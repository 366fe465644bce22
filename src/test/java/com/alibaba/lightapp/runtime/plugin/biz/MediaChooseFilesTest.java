/*
 * Files JS API of light apps: a page's biz.media.chooseFiles call for a file opens the app's
 * file page through the main module; a user who leaves the picker without a file gets the call
 * failed (the plug-in's empty file result), not left waiting; so is a util.uploadFile call that the
 * app does not carry out.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import static com.alibaba.lightapp.runtime.PluginTestSupport.pluginManager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.android.dingtalk.navigator.FilePageActivity;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.PluginManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import taurus.CSpaceApplication;
import taurus.ServiceLocator2;
import taurus.TestApplication;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class MediaChooseFilesTest {

    private static final String URL = "https://h5.example/page";

    private PluginManager manager;

    @After
    public void tearDown() {
        // the page goes: the plug-in stops listening for the album and the file page
        if (manager != null && manager.getPlugin("biz.media") != null) {
            manager.getPlugin("biz.media").onDestroy();
        }
    }

    @Test
    public void leavingTheFilePickerFailsTheCall() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        TestSupport.setUpApplication(application);
        // the plug-in registry that serves the navigator module (module_navigator), as the app builds it
        new CSpaceApplication(application, false);
        ServiceLocator2.register(ContactInterface.class, new ContactInterface());
        Map<String, ActionResponse> answers = new ConcurrentHashMap<>();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        manager = pluginManager(page, URL, answers);

        manager.exec(URL, "biz.media", "chooseFiles",
                new JSONObject().put("sourceType", new JSONArray().put("file")).toString(), "cb1", true, 0);
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertNotNull("the file page is opened", opened);
        assertEquals(FilePageActivity.class.getName(), opened.getComponent().getClassName());
        FilePageActivity filePage = Robolectric.buildActivity(FilePageActivity.class, opened).setup().get();
        ShadowActivity.IntentForResult picker = shadowOf(filePage).getNextStartedActivityForResult();
        shadowOf(filePage).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        for (int i = 0; i < 250 && !answers.containsKey("cb1"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }

        ActionResponse answer = answers.get("cb1");
        assertNotNull("the page is answered", answer);
        assertEquals(ActionResponse.Status.ERROR, answer.getStatus());
        assertEquals(3, new JSONObject(answer.getMessage().toString()).getInt("errorCode"));
    }

    @Test
    public void anUploadThePageAsksForIsAnswered() throws Exception {
        TestSupport.setUpApplication(RuntimeEnvironment.getApplication());
        Map<String, ActionResponse> answers = new ConcurrentHashMap<>();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        manager = pluginManager(page, URL, answers);

        manager.exec(URL, "util.uploadFile", "uploadFile", new JSONObject().put("url", "https://upload.example/file")
                .put("name", "file").put("filePath", "/sdcard/report.txt").toString(), "up", true, 0);
        for (int i = 0; i < 250 && (!answers.containsKey("up")
                || answers.get("up").getStatus() == ActionResponse.Status.NO_RESULT); i++) {
            Thread.sleep(20);
        }

        assertEquals(ActionResponse.Status.ERROR, answers.get("up").getStatus());
    }
}
