/*
 * JS API dialogs through the dispatcher: a page's device.notification.confirm call goes through
 * PluginManager.exec -> the registry -> Notification.confirm, which shows a dialog with the page's
 * buttons; tapping the second button answers the page's callback with {"buttonIndex":1}, and a
 * button answers its place in buttonLabels even after an empty label. A call to an action the
 * plug-in does not offer is answered with an error through the same callback.
 */
package com.alibaba.lightapp.runtime.plugin.device;

import static com.alibaba.lightapp.runtime.PluginTestSupport.pluginManager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.LinkedHashMap;
import java.util.Map;

import taurus.ServiceLocator2;
import taurus.TestApplication;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class NotificationTest {

    private final Map<String, ActionResponse> answers = new LinkedHashMap<>();

    @Before
    public void setUp() {
        android.app.Application application = RuntimeEnvironment.getApplication();
        TestSupport.setUpApplication(application);
        // no contact module behind the config switches: the base interface, as ServiceLocator.getInterface hands out
        ServiceLocator2.register(ContactInterface.class, new ContactInterface());
    }

    private PluginManager manager(final Activity activity) {
        PluginManager manager = pluginManager(activity, "https://h5.example/page", answers);
        return manager;
    }

    @Test
    public void confirmAnswersTheTappedButton() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PluginManager manager = manager(activity);
        manager.exec("https://h5.example/page", "device.notification", "confirm",
                "{\"title\":\"T\",\"message\":\"Sure?\",\"buttonLabels\":[\"No\",\"Yes\"]}", "cb1", true, 0);
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        ActionResponse answer = answers.get("cb1");
        assertEquals(ActionResponse.Status.OK, answer.getStatus());
        assertEquals(1, new JSONObject(answer.getMessage().toString()).getInt("buttonIndex"));
    }

    @Test
    public void confirmAnswersTheButtonsPlaceInItsLabels() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PluginManager manager = manager(activity);
        manager.exec("https://h5.example/page", "device.notification", "confirm",
                "{\"message\":\"Sure?\",\"buttonLabels\":[\"Yes\",\"\",\"Later\"]}", "cb3", true, 0);
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Button later = "Later".contentEquals(dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText())
                ? dialog.getButton(DialogInterface.BUTTON_NEUTRAL) : dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        later.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, new JSONObject(answers.get("cb3").getMessage().toString()).getInt("buttonIndex"));
    }

    @Test
    public void unknownActionIsRefused() {
        PluginManager manager = manager(Robolectric.buildActivity(Activity.class).setup().get());
        manager.exec("https://h5.example/page", "device.notification", "noSuchAction", "{}", "cb2", true, 0);
        assertEquals(ActionResponse.Status.ERROR, answers.get("cb2").getStatus());
    }
}
