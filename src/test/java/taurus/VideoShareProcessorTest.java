/*
 * Receive shares, videos: a video another app shares into the app goes through the registered
 * share processor to the IM share service as a video (VideoShareProcessor with a VideoModel of the
 * shared file), not as a plain file.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.taurus.im.base.model.share.VideoModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class VideoShareProcessorTest {

    @After
    public void tearDown() {
        IMShareManager.getInstance().clear();
    }

    @Test
    public void sharedVideoReachesTheImSharePickerAsAVideo() throws Exception {
        ServiceLocator.register(MessageShareBuilder.class, new ImShareServiceImpl());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File video = new File(activity.getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/mp4");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(video));

        AtomicReference<Boolean> handled = new AtomicReference<>();
        ShareExternalIntentProcessor.INSTANCE.processIntent(activity, intent, handled::set);
        ShadowLooper.idleMainLooper();

        assertEquals(Boolean.TRUE, handled.get());
        ShareItem item = IMShareManager.getInstance().getShareItem();
        assertTrue(item instanceof VideoShareProcessor);
        VideoModel model = (VideoModel) item.getShareModels().get(0);
        assertEquals("clip.mp4", model.fileName);
        assertTrue(model.path.endsWith("clip.mp4"));
    }
}
