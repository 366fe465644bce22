/*
 * Local file preview: PreviewActivity.startPreview with the image type (214) opens the
 * full-screen image viewer on the file, and saving the picture to the phone from there (long
 * press, "Save to phone") copies it to the gallery and sends the image-download audit record.
 */
package com.alibaba.taurus.cdocuments.localpreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.alibaba.taurus.media.image.GestureImageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import taurus.AppContext2;
import taurus.AuditService;
import taurus.ServiceLocator2;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class PreviewActivityTest {

    @Test
    public void imageOpensInImageViewerAndSavingItIsAudited() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        List<Map<String, String>> records = new ArrayList<>();
        ServiceLocator2.register(AuditService.class, (AuditService) (event, record, extra) -> {
            if ("security_audit".equals(event)) {
                records.add(record);
            }
        });
        File picture = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        PreviewActivity.Companion.startPreview(app, 214, picture.getAbsolutePath(), true, null);
        Intent started = shadowOf(app).getNextStartedActivity();
        PreviewActivity activity = Robolectric.buildActivity(PreviewActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        GestureImageFragment viewer = (GestureImageFragment) activity.getSupportFragmentManager().findFragmentByTag("GestureImageFragment");
        assertNotNull(viewer);
        ImageView image = (ImageView) viewer.getView();
        assertNotNull(image.getDrawable());

        long now = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, records.size());
        assertEquals("image", records.get(0).get("objectType"));
        assertEquals("download", records.get(0).get("action"));
        assertTrue(records.get(0).get("extra").contains("dentryId"));
    }
}
