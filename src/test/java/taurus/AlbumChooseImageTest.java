/*
 * Images JS API through the app's own photo UI module: dgChooseImage opens the registered
 * album page, and the picture tapped there comes back to the page with its path, size and type;
 * leaving the album without a pick fails the call.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.dingtalk.photoui.AlbumActivity;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.laiwang.photokit.picker.OnPickListener;
import com.alibaba.laiwang.photokit.picker.media.ImageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class AlbumChooseImageTest {

    private final List<String> answers = new ArrayList<>();

    /** Calls dgChooseImage on a page and returns the album page it opened. */
    private AlbumActivity openAlbum() {
        new CSpaceApplication(RuntimeEnvironment.getApplication(), false);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ApiRequest2 request = new ApiRequest2.Builder().setActivity(page).setParams(new JSONObject()).build();
        assertTrue(new ChooseImageServiceImpl().process("dgChooseImage", request, TestSupport.answers(answers)));
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(AlbumActivity.class, opened).setup().get();
    }

    @Test
    public void thePictureTappedInTheAlbumReachesThePage() throws Exception {
        File picture = File.createTempFile("album", ".jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[2048]);
        }
        AlbumActivity album = openAlbum();
        ImageItem item = new ImageItem(picture.getPath(), picture.length(), ImageItem.TYPE_IMAGE);
        album.onPickList(Collections.singletonList(item), Collections.singletonList(item), 0,
                OnPickListener.PickMode.MULTIPLE);
        ShadowLooper.idleMainLooper();

        assertTrue(album.isFinishing());
        assertEquals(1, answers.size());
        JSONObject image = JSONObject.parseObject(answers.get(0)).getJSONArray("images").getJSONObject(0);
        assertEquals(picture.getPath(), image.getString("path"));
        assertEquals(2048L, image.getLongValue("size"));
        assertEquals(0, image.getIntValue("type"));
    }

    @Test
    public void leavingTheAlbumFailsTheCall() {
        AlbumActivity album = openAlbum();
        album.onBackPressed();
        ShadowLooper.idleMainLooper();

        assertEquals(Collections.singletonList("fail -1"), answers);
    }
}
