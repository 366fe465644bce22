/*
 * Scan of a download-only share code: once the user kit has started, a scanned link on the
 * tenant's share address marked qrcodeType=only_download opens an app chooser for the link and is
 * answered as handled (as not handled when no app can view it); the same address without the mark
 * is not taken.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.user.kit.activator.UserActivator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class DownloadInterceptorTest {

    private static final String SHARE_URL = "https://share.example.com/app/download";

    private Application start() {
        Application app = startWithoutBrowser();
        // A browser that can view https links.
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
        return app;
    }

    private Application startWithoutBrowser() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        AppContext2.init(app, null);
        ServiceLocator2.register(ConfigService.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ConfigService.class}, (proxy, method, args) -> {
                    if ("getStringForKey".equals(method.getName())) {
                        return "android_app_share_url".equals(args[1]) ? SHARE_URL : args[2];
                    }
                    return null;
                }));
        new UserActivator().start(null);
        return app;
    }

    @Test
    public void downloadOnlyCodeOpensChooser() {
        Application app = start();
        String code = SHARE_URL + "?qrcodeType=only_download";
        final List<String> answers = new ArrayList<>();
        UrlRouter2.INSTANCE.route(app, code, new ScanCallback2() {
            @Override
            public void onResult(boolean handled, String url) {
                answers.add(handled + " " + url);
            }

            @Override
            public void onFailure(Exception error, ScanDialogConfig dialogConfig) {
            }

            @Override
            public void onError(Exception error, ScanDialogConfig dialogConfig) {
            }
        }, new ScanController() {
        });
        assertEquals("true " + code, answers.get(0));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(code, target.getDataString());
    }

    /** With no app to view the link, the scan is answered as not handled instead of never. */
    @Test
    public void downloadOnlyCodeWithoutViewerIsAnsweredUnhandled() {
        Application app = startWithoutBrowser();
        String code = SHARE_URL + "?qrcodeType=only_download";
        final List<String> answers = new ArrayList<>();
        UrlRouter2.INSTANCE.route(app, code, new ScanCallback2() {
            @Override
            public void onResult(boolean handled, String url) {
                answers.add(handled + " " + url);
            }

            @Override
            public void onFailure(Exception error, ScanDialogConfig dialogConfig) {
            }

            @Override
            public void onError(Exception error, ScanDialogConfig dialogConfig) {
            }
        }, new ScanController() {
        });
        assertEquals(Arrays.asList("false " + code), answers);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void shareAddressWithoutMarkIsNotTaken() {
        start();
        assertFalse(new DownloadInterceptor().matchesPath(SHARE_URL + "?qrcodeType=group"));
    }
}
