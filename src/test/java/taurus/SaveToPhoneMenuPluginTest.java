/*
 * Video messages: the video player's "save to phone" menu handler ("im_video_msg_save_to_phone_plugin")
 * is offered for a video that is fully in the app cache, and tapping it copies the cached video into the
 * phone's Movies folder, tells the user where it went and files the download with the security audit
 * and the user's operation log.
 */
package taurus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkim.video.handler.VideoPlayInfo;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.cache.Cache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class SaveToPhoneMenuPluginTest {

    @Test
    public void cachedVideoIsSavedToThePhone() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        Doraemon.setContext(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The cloud documents module is on; the video player cached the whole video.
        ServiceLocator2.register(CDocumentsService.class, java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{CDocumentsService.class},
                (proxy, method, args) -> "isEnabled".equals(method.getName()) ? Boolean.TRUE : null));
        java.util.List<java.util.Map<String, String>> audits = new java.util.ArrayList<>();
        java.util.List<java.util.Map<String, String>> operatorLogs = new java.util.ArrayList<>();
        ServiceLocator2.register(AuditService.class, (AuditService) (event, record, extra) -> {
            if ("VideoDownload".equals(event)) audits.add(extra);
            if ("security_audit".equals(event)) operatorLogs.add(record);
        });
        byte[] video = {1, 2, 3, 4, 5};
        String url = "https://static.example/video/42.mp4";
        ((Cache) Doraemon.getArtifact("CACHE")).write(url, video, null);
        BaseApplication base = new BaseApplication();
        base.setApplication(app);
        AppContextHolder.getInstance().set(base);
        org.robolectric.android.controller.ActivityController<DingtalkBaseActivity> controller = Robolectric.buildActivity(DingtalkBaseActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        DingtalkBaseActivity player = controller.setup().get();
        SaveToPhoneMenuPlugin handler = new SaveToPhoneMenuPlugin();
        handler.prepare(player, new VideoPlayInfo.Builder().setVideoUrl(url).setVideoFileName("meeting").build(), null, null);

        MenuAction entry = handler.createMenuObject();
        assertEquals(app.getString(R.string.media_img_save_to_phone), entry.name);
        assertTrue(handler.handleClick(entry));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "meeting.mp4");
        assertArrayEquals(video, Files.readAllBytes(saved.toPath()));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(saved.getAbsolutePath()));
        assertEquals(1, audits.size());
        assertEquals("true", audits.get(0).get("operateSuccess"));
        // The user's operation log names the video (a plain URL holds no media id: the URL itself).
        assertEquals(1, operatorLogs.size());
        assertEquals(url, operatorLogs.get(0).get("operatorObject"));
    }

    @Test
    public void aSaveThatFailsSaysItFailed() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        Doraemon.setContext(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ServiceLocator2.register(CDocumentsService.class, java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{CDocumentsService.class},
                (proxy, method, args) -> "isEnabled".equals(method.getName()) ? Boolean.TRUE : null));
        String url = "https://static.example/video/43.mp4";
        ((Cache) Doraemon.getArtifact("CACHE")).write(url, new byte[]{1, 2, 3}, null);
        // The phone's Movies folder already holds a folder under the video's name: the copy fails.
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "blocked.mp4").mkdirs());
        org.robolectric.android.controller.ActivityController<DingtalkBaseActivity> controller = Robolectric.buildActivity(DingtalkBaseActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        SaveToPhoneMenuPlugin handler = new SaveToPhoneMenuPlugin();
        handler.prepare(controller.setup().get(), new VideoPlayInfo.Builder().setVideoUrl(url).setVideoFileName("blocked").build(), null, null);

        assertTrue(handler.handleClick(handler.createMenuObject()));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.media_save_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVideoWithoutAUrlIsNotOfferedTheEarlierVideosSave() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        Doraemon.setContext(app);
        ServiceLocator2.register(CDocumentsService.class, java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{CDocumentsService.class},
                (proxy, method, args) -> "isEnabled".equals(method.getName()) ? Boolean.TRUE : null));
        String url = "https://static.example/video/44.mp4";
        ((Cache) Doraemon.getArtifact("CACHE")).write(url, new byte[]{1, 2, 3}, null);
        org.robolectric.android.controller.ActivityController<DingtalkBaseActivity> controller = Robolectric.buildActivity(DingtalkBaseActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        DingtalkBaseActivity player = controller.setup().get();
        SaveToPhoneMenuPlugin handler = new SaveToPhoneMenuPlugin();
        handler.prepare(player, new VideoPlayInfo.Builder().setVideoUrl(url).setVideoFileName("first").build(), null, null);
        // The player moves on to a video it has no address for: the first video must not be saved under its name.
        handler.prepare(player, new VideoPlayInfo.Builder().setVideoFileName("second").build(), null, null);

        assertNull(handler.createMenuObject());
    }
}
