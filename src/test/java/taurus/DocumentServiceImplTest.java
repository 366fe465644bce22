/*
 * Office preview: a local office file opens in the registered preview activity while the
 * configured preview licence has not expired, and is refused with the expiry tip once it has.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;

import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.docinterface.Document;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class DocumentServiceImplTest {

    public static class ViewerActivity extends android.app.Activity {
    }

    private Application start(final String expiry) {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        ServiceLocator2.register(ConfigService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ConfigService.class}, (proxy, method, args) ->
                        "wps_expired_time".equals(args[1]) ? expiry : args[2]));
        DocumentActivityRegistry.getInstance().setWpsActivityClass(ViewerActivity.class);
        return app;
    }

    @After
    public void tearDown() {
        ServiceLocator2.unregister(ConfigService.class);
        DocumentActivityRegistry.getInstance().setWpsActivityClass(null);
    }

    private static Document doc(String path) {
        Document document = new Document();
        document.filePath = path;
        return document;
    }

    @Test
    public void opensTheViewerWhileTheLicenceIsValid() {
        Application app = start(String.valueOf(System.currentTimeMillis() + 3_600_000L));
        DocumentManager.getInstance().getOpener().openDocument(app, doc("/files/report.DOCX"), 0, new WatermarkConfig());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ViewerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("/files/report.DOCX", started.getStringExtra("FILEPATH"));
    }

    @Test
    public void refusesOnceTheLicenceHasExpired() {
        Application app = start(String.valueOf(System.currentTimeMillis() - 1000L));
        DocumentManager.getInstance().getOpener().openDocument(app, doc("/files/report.docx"));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(StringResources.StringKeys.wps_expired_tip), ShadowToast.getTextOfLatestToast());
    }
}
