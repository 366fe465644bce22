/*
 * Open from notification (N3): a tap on a push notification opens the app with the push entrance
 * link; the processor claims that link and routes the push's action, consuming the launch, while a
 * launch without an action goes on to the next processor.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class PushNotificationProcessorTest {

    @Test
    public void pushEntranceIsClaimedAndItsActionConsumesTheLaunch() {
        Application app = RuntimeEnvironment.getApplication();
        Router.init(app);
        PushNotificationProcessor processor = new PushNotificationProcessor();
        List<Boolean> results = new ArrayList<>();

        Intent tap = new Intent(Intent.ACTION_VIEW, Uri.parse("https://push.example/push_entrance"));
        tap.putExtra("action", "dingtalk://dingtalkclient/common/home.html");
        assertTrue(processor.canHandle(app, tap));
        assertFalse(processor.canHandle(app, new Intent(Intent.ACTION_VIEW, Uri.parse("https://push.example/other"))));

        processor.handle(app, tap, results::add);
        processor.handle(app, new Intent(Intent.ACTION_VIEW, Uri.parse("https://push.example/push_entrance")), results::add);

        assertEquals(2, results.size());
        assertTrue(results.get(0));
        assertFalse(results.get(1));
    }
}
