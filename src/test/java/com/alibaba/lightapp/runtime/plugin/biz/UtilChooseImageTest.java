/*
 * Image JS APIs: a page's biz.util.chooseImage call (PluginManager.exec -> Util -> MediaProcessor)
 * opens the app's album page through the main module; the picture picked there comes back, through
 * the album's result broadcast, to the page's callback with its local resource url and size.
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

import com.alibaba.android.dingtalk.photoui.AlbumActivity;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.bee.DBManager;
import com.alibaba.laiwang.photokit.picker.media.ImageItem;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.PluginManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import taurus.CSpaceApplication;
import taurus.ServiceLocator2;
import taurus.TestApplication;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class UtilChooseImageTest {

    private static final String URL = "https://h5.example/page";

    private final Map<String, ActionResponse> answers = new LinkedHashMap<>();

    @Before
    public void setUp() {
        Application application = RuntimeEnvironment.getApplication();
        TestSupport.setUpApplication(application);
        // the plug-in registry that serves the photo UI module (module_photoui), as the app builds it
        new CSpaceApplication(application, false);
        ServiceLocator2.register(ContactInterface.class, new ContactInterface());
        // the local resource records live in the account's database, as the app's DbLaunchTask sets up
        DBManager.getInstance().init(application);
        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void chooseImageAnswersWithThePicturePickedInTheAlbum() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        PluginManager manager = pluginManager(page, URL, answers);
        File picture = new File(page.getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[1024]);
        }

        manager.exec(URL, "biz.util", "chooseImage", new JSONObject().put("count", 1).toString(), "cb1", true, 0);
        ShadowLooper.idleMainLooper();

        Intent opened = shadowOf(page).getNextStartedActivity();
        assertNotNull("the album is opened", opened);
        assertEquals(AlbumActivity.class.getName(), opened.getComponent().getClassName());
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, opened).setup().get();
        album.onPick(new ImageItem(picture.getPath(), picture.length(), ImageItem.TYPE_IMAGE));
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 250 && !answers.containsKey("cb1"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        ActionResponse answer = answers.get("cb1");
        assertNotNull("the page is answered", answer);
        assertEquals(ActionResponse.Status.OK, answer.getStatus());
        JSONObject file = new JSONObject(answer.getMessage().toString()).getJSONArray("files").getJSONObject(0);
        // the picture's local resource url, which the page loads it by
        assertTrue(file.getString("path").startsWith("https://resource/"));
        assertEquals(1024L, file.getLong("size"));
    }
}
