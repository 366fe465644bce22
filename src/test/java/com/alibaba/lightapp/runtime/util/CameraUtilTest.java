/*
 * Taking a photo with the system camera: CameraUtil.openSystemCamera hands the camera app a content Uri of
 * the app's FileProvider (authority <package>.fileprovider, declared in the manifest) for a capture file in
 * the cache dir, and returns that file's Uri so that the caller finds the photo after the result.
 */
package com.alibaba.lightapp.runtime.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class CameraUtilTest {

    @Test
    public void systemCameraWritesThroughTheFileProvider() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        Uri fileUri = CameraUtil.openSystemCamera(activity, 7, false);

        assertNotNull("no capture started", fileUri);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        assertEquals(7, started.requestCode);
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertEquals("com.alibaba.taurus.fileprovider", output.getAuthority());
        assertEquals(new File(fileUri.getPath()).getName(), output.getLastPathSegment());
    }
}
