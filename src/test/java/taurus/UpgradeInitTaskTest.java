/*
 * Version check, the upgrade host: the launch task UpgradeInitTask registers the app's own
 * upgrade host (no mPaaS bundle here). When the version-check processors open it, it asks the
 * upgrade server for the newest version and, as the server offers a newer one, marks the version
 * as available (the "has version" mark of the mine page, told by local broadcast) and shows the
 * offer with its notes on the checking screen.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.dinggov.foundation.network.NetworkRequest;
import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.config.core.db.ConfigEntity;
import com.alibaba.taurus.model.UpgradeData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class UpgradeInitTaskTest {

    private static void setAppConfig(String key, String value) {
        ConfigEntity entry = new ConfigEntity();
        entry.setNamespace("app_config");
        entry.setKey(key);
        entry.setValue(value);
        ConfigCacheManager.getInstance().getObserver("app").onChanged(Collections.singletonList(entry));
    }

    @After
    public void restore() {
        SearchHost host = ServiceLocator2.getService(SearchHost.class);
        if (host != null) {
            host.reset();
        }
        setAppConfig("metax_upgrade_downgrade_ops", "false");
        UpgradeStateManager.getInstance().setEnabled(false);
    }

    @Test
    public void openedHostOffersTheNewerVersion() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        ServiceLocator2.setApplication(app);
        ServiceLocator2.register(ConfigService.class, new ConfigServiceImpl());
        // The upgrade server's own endpoint (not the legacy route).
        setAppConfig("metax_upgrade_downgrade_ops", "true");
        final List<String> requests = new ArrayList<>();
        ServiceLocator2.register(NetworkClient.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{NetworkClient.class}, (proxy, method, args) -> {
                    // The config fetch the config module starts is not the upgrade server's.
                    if ("sendAsync".equals(method.getName())
                            && !((NetworkRequest) args[0]).getPath().startsWith("/one-configuration/")) {
                        requests.add(((NetworkRequest) args[0]).getPath());
                        UpgradeData offer = JSON.parseObject("{\"upgrade\":true,\"version\":\"9.9.9\","
                                + "\"featureDetailInfo\":\"Faster start\",\"upgradeMode\":{\"type\":\"normal\"},"
                                + "\"upInfo\":\"{\\\"url\\\":\\\"https://dl.example.test/app.apk\\\",\\\"md5\\\":\\\"0f0f\\\"}\"}",
                                UpgradeData.class);
                        ((ResultCallback<UpgradeData>) args[2]).onSuccess(offer);
                    }
                    return null;
                }));
        final List<String> broadcasts = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter("update_broadcast"));

        new UpgradeInitTask().run();
        SearchHost host = ServiceLocator2.getService(SearchHost.class);
        assertTrue(host instanceof DefaultSearchHost);
        assertFalse(host.isEnabled(app));

        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        FragmentActivity page = controller.setup().get();
        host.open(page, true);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList("/clientUpgrade/getUpgradeInfo"), requests);
        assertTrue(host.isEnabled(app));
        assertEquals(Collections.singletonList("update_broadcast"), broadcasts);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertEquals("Faster start", ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        assertEquals(page.getString(R.string.upgrade_now), offer.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void failedDownloadReportsAnError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        ServiceLocator2.setApplication(app);
        ServiceLocator2.register(ConfigService.class, new ConfigServiceImpl());
        final ShadowDownloadManager manager = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        final CountDownLatch failed = new CountDownLatch(1);
        UpgradeNetworkService service = new UpgradeNetworkService();
        service.downloadApk(app, "https://dl.example.test/app.apk", "/tmp/app.apk", "app.apk", new DownloadListener2() {
            @Override
            public void onProgress(int progress) {
                // The first progress comes before the polling starts: by then the system download
                // has stopped at a tenth and failed.
                ShadowDownloadManager.ShadowRequest request = shadowOf(manager.getRequest(manager.getRequestCount() - 1));
                request.setTotalSize(1000);
                request.setBytesSoFar(100);
                request.setStatus(DownloadManager.STATUS_FAILED);
            }

            @Override
            public void onFinish(String path) {
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                failed.countDown();
            }
        });

        assertTrue(failed.await(5, TimeUnit.SECONDS));
    }
}
