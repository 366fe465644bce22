/*
 * Receive shares, a mix: pictures and other files shared together go through the registered
 * share processor to the IM share service as a FileShareProcessor, which keeps the pictures apart
 * from the files, not as files all alike, each with its size.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.taurus.im.base.model.share.FileModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class FileShareProcessorTest {

    @After
    public void tearDown() {
        IMShareManager.getInstance().clear();
    }

    private static Uri write(File dir, String name) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        return Uri.fromFile(file);
    }

    @Test
    public void sharedPictureAndFileReachTheImSharePickerApart() throws Exception {
        ServiceLocator.register(MessageShareBuilder.class, new ImShareServiceImpl());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(write(activity.getCacheDir(), "photo.png"));
        uris.add(write(activity.getCacheDir(), "minutes.pdf"));
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("*/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

        AtomicReference<Boolean> handled = new AtomicReference<>();
        ShareExternalIntentProcessor.INSTANCE.processIntent(activity, intent, handled::set);
        ShadowLooper.idleMainLooper();

        assertEquals(Boolean.TRUE, handled.get());
        ShareItem item = IMShareManager.getInstance().getShareItem();
        assertTrue(item instanceof FileShareProcessor);
        assertEquals(1, item.getShareModels().size());
        assertEquals("minutes.pdf", ((FileModel) item.getShareModels().get(0)).fileName);
        // The file card carries the shared file's size, as the app's own share handlers set it.
        assertEquals(4L, ((FileModel) item.getShareModels().get(0)).size);
    }
}
