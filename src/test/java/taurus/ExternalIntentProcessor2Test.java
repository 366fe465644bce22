/*
 * External entry: the launch stage's ExternalIntentProcessor2 offers the intent to the
 * ExternalIntentProcessors LauncherApplication registers, highest priority first, until one takes
 * it: a text another app shares goes to the share processor, which hands it to the IM share picker
 * as a link (the share's subject its title);
 * a live-meeting link (taurus://taurusclient/action/avmeeting/live), which the share processor
 * leaves, is taken by the live-meeting processor; a link no processor takes is reported unhandled.
 * Home is never asked to finish.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.alibaba.taurus.im.base.model.share.LinkModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ExternalIntentProcessor2Test {

    private Activity home;

    @Before
    public void setUp() {
        // As LauncherApplication registers them, and the IM start registers the share builder.
        PluginRegistry.INSTANCE.register(ExternalIntentProcessor.class, ShareExternalIntentProcessor.INSTANCE);
        PluginRegistry.INSTANCE.register(ExternalIntentProcessor.class, LiveMeetingProcessor.INSTANCE);
        ServiceLocator.register(MessageShareBuilder.class, new ImShareServiceImpl());
        home = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        PluginRegistry.INSTANCE.unregister(ExternalIntentProcessor.class, ShareExternalIntentProcessor.INSTANCE);
        PluginRegistry.INSTANCE.unregister(ExternalIntentProcessor.class, LiveMeetingProcessor.INSTANCE);
        IMShareManager.getInstance().clear();
    }

    /** Runs the stage and waits for its answer, which comes back on the main thread. */
    private String process(Intent intent) throws InterruptedException {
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
    public void sharesAndLiveLinksAreTakenOtherLinksAreLeft() throws InterruptedException {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, "https://example.org/report");
        share.putExtra(Intent.EXTRA_SUBJECT, "Quarterly report");
        assertEquals("true false", process(share));
        ShareItem item = IMShareManager.getInstance().getShareItem();
        assertTrue(item instanceof LinkShareProcessor);
        LinkModel link = (LinkModel) item.getShareModels().get(0);
        assertEquals("Quarterly report", link.title);
        assertEquals("https://example.org/report", link.content);
        IMShareManager.getInstance().clear();

        assertEquals("true false", process(new Intent(Intent.ACTION_VIEW,
                Uri.parse("taurus://taurusclient/action/avmeeting/live?liveUuid=l1"))));
        assertNull(IMShareManager.getInstance().getShareItem());

        assertEquals("false false", process(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/other"))));
    }
}
