/*
 * Images JS API (J5): dgChooseImage opens the album for a result and answers the page with the
 * path, size and type of each picture the album sends back; previewImage opens the full-screen
 * preview on the page's pictures at the current one.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.dingtalk.photoui.PhotoUIInterface;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.laiwang.photokit.picker.PhotoPickResult;
import com.alibaba.taurus.media.image.preview.ImagePreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ChooseImageServiceImplTest {

    private final List<String> answers = new ArrayList<>();

    /** Plays the album page: answers on the action it is given, with the picked file. */
    private void choose(final String pickedPath) {
        ServiceLocator.register(PhotoUIInterface.class, new PhotoUIInterface() {
            @Override
            public void nav2AlbumPageForResult(Activity activity, int requestCode, Bundle bundle) {
                Intent result = new Intent(bundle.getString("completed_back_to_target_action"));
                PhotoPickResult pick = new PhotoPickResult();
                pick.type = 0;
                pick.originUrl = pickedPath;
                ArrayList<PhotoPickResult> picks = new ArrayList<>();
                picks.add(pick);
                result.putExtra("com.workapp.choose.pictire.from.album.results", picks);
                LocalBroadcastManager.getInstance(activity).sendBroadcast(result);
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ApiRequest2 request = new ApiRequest2.Builder().setActivity(activity).setParams(new JSONObject()).build();
        assertTrue(new ChooseImageServiceImpl().process("dgChooseImage", request, new JsApiCallback2() {
            @Override
            public void sendJsonResult(JSONObject result) {
                answers.add(result.toJSONString());
            }

            @Override
            public void sendError(String errorCode, String errorMessage) {
                answers.add("fail " + errorCode);
            }
        }));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void answersWithThePickedPicture() throws Exception {
        File picture = File.createTempFile("pick", ".jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[1234]);
        }
        choose(picture.getPath());
        assertEquals(1, answers.size());
        JSONObject image = JSONObject.parseObject(answers.get(0)).getJSONArray("images").getJSONObject(0);
        assertEquals(picture.getPath(), image.getString("path"));
        assertEquals(1234L, image.getLongValue("size"));
        assertEquals(0, image.getIntValue("type"));
    }

    @Test
    public void previewOpensAtTheCurrentPicture() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ApiRequest2 request = new ApiRequest2.Builder().setActivity(page).setParams(JSONObject.parseObject(
                "{\"urls\":[\"/sdcard/a.png\",\"/sdcard/b.png\",\"/sdcard/c.png\"],\"current\":\"/sdcard/b.png\"}")).build();
        assertTrue(new PreviewImageServiceImpl().process("previewImage", request, new JsApiCallback2() {
        }));

        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), opened.getComponent().getClassName());
        Activity preview = Robolectric.buildActivity(ImagePreviewActivity.class, opened).setup().get();
        ViewPager pager = (ViewPager) ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }
}
