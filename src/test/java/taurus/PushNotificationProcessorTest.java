/*
 * Open from notification: a tap on a push notification opens the app with the push entrance
 * link; the launch stage's ExternalIntentProcessor2 offers it to the ExternalIntentProcessors that
 * LauncherApplication registers, and the push processor claims that link and routes the push's
 * action, consuming the launch, ahead of the web link processor, while a launch without an action goes on (the
 * web link processor then opens the link).
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class PushNotificationProcessorTest {

    private final PushNotificationProcessor processor = new PushNotificationProcessor();

    @After
    public void tearDown() {
        PluginRegistry.INSTANCE.unregister(ExternalIntentProcessor.class, WebAppProcessor.INSTANCE);
        PluginRegistry.INSTANCE.unregister(ExternalIntentProcessor.class, processor);
    }

    /** Runs the launch stage and waits for its answer, which comes back on the main thread. */
    private String process(Activity home, Intent intent) throws InterruptedException {
        List<String> outcome = new ArrayList<>();
        new ExternalIntentProcessor2().process(home, intent, (handled, finish, next) -> {
            outcome.add(handled + " " + finish);
            return kotlin.Unit.INSTANCE;
        });
        for (int i = 0; i < 500 && outcome.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, outcome.size());
        return outcome.get(0);
    }

    @Test
    public void pushEntranceIsClaimedAndItsActionConsumesTheLaunch() throws InterruptedException {
        Router.init(RuntimeEnvironment.getApplication());
        // As LauncherApplication registers it, after the web link processor; the web container records what it opens.
        List<String> opened = new ArrayList<>();
        ServiceLocator2.register(TaurusWebContainer.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{TaurusWebContainer.class}, (proxy, method, args) -> {
                    // openPageFromContext takes a mini-app id (WebServiceImpl); a link opens through presentPageFromContext.
                    if ("presentPageFromContext".equals(method.getName())) {
                        opened.add(String.valueOf(args[1]));
                    } else if ("openPageFromContext".equals(method.getName())) {
                        opened.add("mini-app " + args[1]);
                    }
                    return null;
                }));
        PluginRegistry.INSTANCE.register(ExternalIntentProcessor.class, WebAppProcessor.INSTANCE);
        PluginRegistry.INSTANCE.register(ExternalIntentProcessor.class, processor);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();

        Intent tap = new Intent(Intent.ACTION_VIEW, Uri.parse("https://push.example/push_entrance"));
        tap.putExtra("action", "dingtalk://dingtalkclient/common/home.html");
        assertTrue(processor.canHandle(home, tap));
        assertFalse(processor.canHandle(home, new Intent(Intent.ACTION_VIEW, Uri.parse("https://push.example/other"))));

        assertEquals("true false", process(home, tap));
        assertTrue(opened.isEmpty());
        assertEquals("true false", process(home, new Intent(Intent.ACTION_VIEW, Uri.parse("https://push.example/push_entrance"))));
        assertEquals(Arrays.asList("https://push.example/push_entrance"), opened);
    }
}
