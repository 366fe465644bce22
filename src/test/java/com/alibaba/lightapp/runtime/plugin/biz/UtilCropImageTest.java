/*
 * Image JS APIs: a page's biz.util.cropImage call (PluginManager.exec -> the registry -> Util ->
 * MediaProcessor) opens the crop page for the picture at the page's ratio; confirming there writes the
 * cropped picture into the files directory, and its result, handed back to the page's plug-ins as the
 * activity result, answers the page's callback with the picture's local resource url and size.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import static com.alibaba.lightapp.runtime.PluginTestSupport.pluginManager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.ViewGroup;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.bee.DBManager;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.PluginManager;
import com.alibaba.taurus.media.image.crop.CropImageActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import taurus.ServiceLocator2;
import taurus.TestApplication;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilCropImageTest {

    private static final String URL = "https://h5.example/page";

    private final Map<String, ActionResponse> answers = new LinkedHashMap<>();

    @Before
    public void setUp() {
        Application application = RuntimeEnvironment.getApplication();
        TestSupport.setUpApplication(application);
        // no contact module behind the config switches: the base interface, as ServiceLocator.getInterface hands out
        ServiceLocator2.register(ContactInterface.class, new ContactInterface());
        // the local resource records live in the account's database, as the app's DbLaunchTask sets up
        DBManager.getInstance().init(application);
        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void cropImageAnswersWithTheCroppedPicture() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        PluginManager manager = pluginManager(page, URL, answers);
        File picture = new File(page.getFilesDir(), "photo.png");
        Bitmap wide = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            wide.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        manager.exec(URL, "biz.util", "cropImage",
                new JSONObject().put("filePath", picture.getPath()).put("aspectRatio", 1).toString(), "cb1", true, 0);
        ShadowLooper.idleMainLooper();

        ShadowActivity.IntentForResult crop = shadowOf(page).getNextStartedActivityForResult();
        assertNotNull("the crop page is opened", crop);
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        CropImageActivity cropPage = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) cropPage.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(1)).getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropPage).getResultCode());
        Intent result = shadowOf(cropPage).getResultIntent();
        Bitmap cropped = BitmapFactory.decodeFile(page.getFileStreamPath(result.getStringExtra("file-data")).getPath());
        assertEquals(200, cropped.getWidth());
        assertEquals(200, cropped.getHeight());

        manager.handleActivityResult(crop.requestCode, Activity.RESULT_OK, result);
        for (int i = 0; i < 250 && !answers.containsKey("cb1"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        ActionResponse answer = answers.get("cb1");
        assertNotNull("the page is answered", answer);
        assertEquals(ActionResponse.Status.OK, answer.getStatus());
        JSONObject message = new JSONObject(answer.getMessage().toString());
        assertTrue(message.getString("path").startsWith("https://resource/"));
        assertTrue(message.getLong("size") > 0);
    }

    @Test
    public void cropImageKeepsARatioOfManyDecimals() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        PluginManager manager = pluginManager(page, URL, answers);
        File picture = new File(page.getFilesDir(), "photo.png");
        Bitmap wide = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            wide.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // 4:3 is 1.3333333333333333, sixteen decimals
        manager.exec(URL, "biz.util", "cropImage",
                new JSONObject().put("filePath", picture.getPath()).put("aspectRatio", 4.0 / 3).toString(), "cb1", true, 0);
        ShadowLooper.idleMainLooper();

        ShadowActivity.IntentForResult crop = shadowOf(page).getNextStartedActivityForResult();
        assertNotNull("the crop page is opened", crop);
        CropImageActivity cropPage = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) cropPage.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(1)).getChildAt(1).performClick();
        Intent result = shadowOf(cropPage).getResultIntent();
        Bitmap cropped = BitmapFactory.decodeFile(page.getFileStreamPath(result.getStringExtra("file-data")).getPath());
        assertEquals(266, cropped.getWidth());
        assertEquals(200, cropped.getHeight());
    }
}
