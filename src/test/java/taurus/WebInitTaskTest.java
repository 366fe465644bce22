/*
 * JS API dispatch from the web module's launch step: WebInitTask starts the web core and kit, then
 * the light-app bundle's boot (LightAppManager.init), which hands the runtime its taurus JS API plug-in.
 * A page's taurus.common call then goes PluginManager -> ExternalPluginManager -> that plug-in -> the
 * handler in ApiRegistry, and the page's callback gets the wrapped answer (here the app's language).
 * The boot sets up process-wide runtime state, as the app's start does: the graphics mode gives this
 * test the sandbox of the app-start test (LauncherApplicationTest), which runs the same launch step.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.PluginManager;
import com.alibaba.lightapp.runtime.PluginTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebInitTaskTest {

    @Test
    public void pageCallsATaurusJsApiAfterTheWebLaunchStep() throws Exception {
        ActionResponse answer = askTheLanguageAfterTheLaunch(null);
        assertNotNull(answer);
        assertEquals(ActionResponse.Status.OK, answer.getStatus());
        JSONObject message = new JSONObject(answer.getMessage().toString());
        assertEquals("0", message.getString("errorCode"));
        assertEquals(LanguageManager.INSTANCE.getCurrentModel().getLanguageCode(),
                message.getJSONObject("result").getString("language"));
    }

    @Test
    public void aTaurusJsApiCallSendsThePageNoBackEvent() throws Exception {
        // the light-app boot (WebInitTask) names the page's back event "back" (H5JsApiEventPlugin)
        List<String> events = new CopyOnWriteArrayList<>();
        assertNotNull(askTheLanguageAfterTheLaunch(events));
        // only a back press sends it; a JS API call is no back press
        assertFalse(events.toString(), events.contains("back"));
    }

    /**
     * Runs the app's launch steps, then a page's taurus.common.getLanguageSetting call; returns its
     * answer, null if none comes. Events sent to the page go to events when it is given.
     */
    private static ActionResponse askTheLanguageAfterTheLaunch(List<String> events) throws Exception {
        TestSupport.setUpApplication(RuntimeEnvironment.getApplication());
        // The app's plug-in registry, as LauncherApplication.attachBaseContext builds it: it serves the modules.
        new CSpaceApplication(RuntimeEnvironment.getApplication(), false);
        // the app's start picks its language (LauncherApplication.onCreate)
        LanguageManager.INSTANCE.wrapContext(RuntimeEnvironment.getApplication());
        // The launch's steps in their order: the config service first, then the web module.
        new ConfigLaunchTask().run();
        new WebInitTask().run();

        String url = "https://h5.example/page";
        Map<String, ActionResponse> answers = new ConcurrentHashMap<>();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        PluginManager manager = PluginTestSupport.pluginManager(page, url, answers, events);
        manager.exec(url, "taurus.common", "getLanguageSetting", "{}", "lang", true, 0);
        // The plug-in answers from its worker thread.
        for (int i = 0; i < 250 && !answers.containsKey("lang"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return answers.get("lang");
    }
}
