/*
 * Images JS API: previewImage opens the full-screen preview on the page's pictures at the
 * current one. (dgChooseImage through the app's album: AlbumChooseImageTest.)
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.media.image.preview.ImagePreviewActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ChooseImageServiceImplTest {

    @Test
    public void previewOpensAtTheCurrentPicture() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ApiRequest2 request = new ApiRequest2.Builder().setActivity(page).setParams(JSONObject.parseObject(
                "{\"urls\":[\"/sdcard/a.png\",\"/sdcard/b.png\",\"/sdcard/c.png\"],\"current\":\"/sdcard/b.png\"}")).build();
        final List<String> answers = new ArrayList<>();
        assertTrue(new PreviewImageServiceImpl().process("previewImage", request, TestSupport.answers(answers)));
        assertEquals(Collections.singletonList("{}"), answers);

        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), opened.getComponent().getClassName());
        Activity preview = Robolectric.buildActivity(ImagePreviewActivity.class, opened).setup().get();
        ViewPager pager = (ViewPager) ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }
}
