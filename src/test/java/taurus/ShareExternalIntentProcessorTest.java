/*
 * Receive shares: a share of more files than the limit is refused by the share processor with
 * the limit shown and nothing handed on. (A shared text, which goes to the IM share service as a
 * link: ExternalIntentProcessor2Test.)
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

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
