/*
 * Video JS API from the album: chooseVideo with the album as its source opens the app's album
 * page for videos only, so the device's pictures are not offered; the video tapped there comes back
 * to the page as the chosen file.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import com.alibaba.android.dingtalk.photoui.AlbumActivity;
import com.alibaba.fastjson.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class VideoChooseAlbumTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The device's media store: one picture, the newest, and one video. */
    public static class MediaStoreProvider extends ContentProvider {
        static File picture;
        static File video;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            File file = uri.getPath().contains("/video/") ? video : picture;
            cursor.addRow(new Object[]{file.getPath(), file.length(), file == picture ? 2000L : 1000L});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private File file(String name, int size) throws Exception {
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    @Test
    public void theAlbumOffersOnlyVideosAndThePickedOneReachesThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.setUpApplication(app);
        // the plug-in registry that serves the photo UI module (module_photoui), as the app builds it
        new CSpaceApplication(app, false);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        MediaStoreProvider.picture = file("photo.jpg", 100);
        MediaStoreProvider.video = file("clip.mp4", 1234);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ApiRequest2 request = new ApiRequest2.Builder().setActivity(page)
                .setParams(JSONObject.parseObject("{\"sourceType\":[\"album\"]}")).build();
        List<String> answers = new ArrayList<>();

        new VideoChooseServiceImpl().process("chooseVideo", request, TestSupport.answers(answers));
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), opened.getComponent().getClassName());
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, opened).setup().get();
        GridView grid = (GridView) album.getSupportFragmentManager()
                .findFragmentById(AppResources13.IdRes.fragment_container).getView();
        // the album is read on a worker thread
        for (int i = 0; i < 250 && grid.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(grid, 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(1, answers.size());
        assertEquals(MediaStoreProvider.video.getPath(), JSONObject.parseObject(answers.get(0)).getString("filePath"));
    }
}
