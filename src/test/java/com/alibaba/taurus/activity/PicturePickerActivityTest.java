/*
 * Changing the avatar: the picture picker hands a picked album picture to the crop page and,
 * when the crop comes back, returns the cropped file's path to the avatar preview; a picture over
 * the 20 MB limit is refused and nothing is cropped.
 */
package com.alibaba.taurus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.laiwang.photokit.picker.OnPickListener;
import com.alibaba.laiwang.photokit.picker.media.ImageItem;
import com.alibaba.taurus.media.image.crop.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Field;

import taurus.CacheDirProvider;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class PicturePickerActivityTest {

    private static PicturePickerActivity openPicker() {
        // Any extras put the picker in single mode, as the avatar page opens it.
        Intent launch = new Intent().putExtra("source", "avatar");
        return Robolectric.buildActivity(PicturePickerActivity.class, launch).setup().get();
    }

    private static OnPickListener pickListener(PicturePickerActivity picker) throws Exception {
        Field field = PicturePickerActivity.class.getDeclaredField("pickListener");
        field.setAccessible(true);
        return (OnPickListener) field.get(picker);
    }

    @Test
    public void pickedPictureIsCroppedAndItsPathReturned() throws Exception {
        PicturePickerActivity picker = openPicker();

        pickListener(picker).onPick(new ImageItem("/sdcard/DCIM/photo.jpg", 5 * 1024 * 1024, ImageItem.TYPE_IMAGE));

        ShadowActivity.IntentForResult crop = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(136, crop.requestCode);

        shadowOf(picker).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        String path = shadowOf(picker).getResultIntent().getStringExtra("crop_picture_path");
        File cropDir = new File(CacheDirProvider.getCacheDir(picker), "CropImage");
        assertEquals(cropDir.getPath(), new File(path).getParent());
        assertTrue(path.endsWith(".jpg"));
        assertTrue(cropDir.isDirectory());
    }

    @Test
    public void cropPathSurvivesThePickerBeingRecreatedDuringTheCrop() throws Exception {
        Intent launch = new Intent().putExtra("source", "avatar");
        ActivityController<PicturePickerActivity> controller =
                Robolectric.buildActivity(PicturePickerActivity.class, launch).setup();
        pickListener(controller.get()).onPick(new ImageItem("/sdcard/DCIM/photo.jpg", 5 * 1024 * 1024, ImageItem.TYPE_IMAGE));
        String target = shadowOf(controller.get()).getNextStartedActivityForResult().intent.getStringExtra("crop_output_path");

        // The system takes the picker down while the crop page is in front and restores it later.
        controller.recreate();
        PicturePickerActivity picker = controller.get();
        picker.onActivityResult(136, Activity.RESULT_OK, new Intent());

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertNotNull(target);
        assertEquals(target, shadowOf(picker).getResultIntent().getStringExtra("crop_picture_path"));
    }

    @Test
    public void pictureOverTheSizeLimitIsNotCropped() throws Exception {
        PicturePickerActivity picker = openPicker();

        pickListener(picker).onPick(new ImageItem("/sdcard/DCIM/big.jpg", 20 * 1024 * 1024 + 1, ImageItem.TYPE_IMAGE));

        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(picker).getNextStartedActivityForResult()) != null) {
            assertFalse(next.intent.getComponent() != null
                    && CropImageActivity.class.getName().equals(next.intent.getComponent().getClassName()));
        }
        assertFalse(picker.isFinishing());
    }
}
