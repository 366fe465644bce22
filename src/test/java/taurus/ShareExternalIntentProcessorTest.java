/*
 * Receive shares (G5): a text another app shares into the app goes through the registered share
 * processor to the IM share service as a link ready for the chat picker; a share of more files
 * than the limit is refused with the limit shown and nothing handed on.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.taurus.im.base.model.share.LinkModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ShareExternalIntentProcessorTest {

    private Activity activity;

    @Before
    public void setUp() {
        // As the IM module's start registers it (ImPhase2_2Activator).
        ServiceLocator.register(MessageShareBuilder.class, new ImShareServiceImpl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        IMShareManager.getInstance().clear();
    }

    private Boolean process(Intent intent) {
        AtomicReference<Boolean> handled = new AtomicReference<>();
        ShareExternalIntentProcessor.INSTANCE.processIntent(activity, intent, handled::set);
        ShadowLooper.idleMainLooper();
        return handled.get();
    }

    @Test
    public void sharedTextReachesTheImSharePickerAsALink() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://example.org/report");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Quarterly report");

        assertEquals(Boolean.TRUE, process(intent));

        ShareItem item = IMShareManager.getInstance().getShareItem();
        assertTrue(item instanceof LinkShareProcessor);
        LinkModel link = (LinkModel) item.getShareModels().get(0);
        assertEquals("Quarterly report", link.title);
        assertEquals("https://example.org/report", link.content);
    }

    @Test
    public void moreFilesThanTheLimitAreRefusedWithTheLimitShown() {
        ArrayList<Uri> uris = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            uris.add(Uri.parse("file:///sdcard/Download/f" + i + ".pdf"));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("application/pdf");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

        assertEquals(Boolean.TRUE, process(intent));

        assertNull(IMShareManager.getInstance().getShareItem());
        assertEquals(String.format(activity.getString(R.string.system_share_choose_max_num_tip), 9),
                ShadowToast.getTextOfLatestToast());
    }
}
