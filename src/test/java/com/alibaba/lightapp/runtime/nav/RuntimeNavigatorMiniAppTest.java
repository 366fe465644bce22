/*
 * Open a mini-app: an applink https://applink.dingtalk.com/action/open_mini_app handed to RuntimeNavigator
 * is parsed by AppLinkUtil (type 0 = a personal mini-app) into the client's open_mini_app link, which the
 * navigator hands to MiniappRuntime; the runtime parses the app id and checks the web core the mini-app
 * container runs on. This build has no UC core (the web engine stand-in reports the system core), so the
 * runtime answers 409 and the navigator opens the container's error page in the web container instead of the
 * mini-app. The runtime's switches are read through the config module: app links and the immerse container
 * on, the global "features disabled" switch at its default (on: each feature key answers its default, so
 * mini-apps are not disabled). An immersive panel asked for the same mini-app hears
 * that the container made no mini-app page, instead of waiting for one. An open_mini_app link of a type the
 * runtime does not know, or one that needs a newer client, is refused, once, and no mini-app link is made of it.
 * An org app's link that asks for exactly this client's version passes the version check. A mini_program_open
 * link is answered once, as a mini-app link, instead of leaving its caller waiting.
 */
package com.alibaba.lightapp.runtime.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.lightapp.runtime.immerse.IImmerseCtnrDelegate;
import com.alibaba.lightapp.runtime.fragment.ImmerseCtnrInstance;
import com.alibaba.lightapp.runtime.idl.model.MicroAppInfoModel;
import com.alibaba.lightapp.runtime.miniapp.MiniappRuntime;
import com.alibaba.lightapp.runtime.nav.model.AppLinkBaseModel;
import com.alibaba.taurus.config.core.ConfigActivator;
import com.alibaba.wukong.Callback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import taurus.ActivityUtils;
import taurus.JsonUtils3;
import taurus.PreferenceStore;
import taurus.TestApplication;
import taurus.TestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class RuntimeNavigatorMiniAppTest {

    private final ConfigActivator config = new ConfigActivator();

    @After
    public void tearDown() {
        // the config cache outlives the test: give the switches back their defaults
        TestSupport.setAppSwitches(
                "feature_disable_android", "true",
                "ga_6315x_app_link_android", "false",
                "ga_6525x_applink_opt_android", "false",
                "immerse_container_v2_android", "false",
                "ga_6515x_immerse_full_screen_android", "false",
                "ga_6515x_immerse_miniapp_new_gray_android", "false",
                "ga_6560x_applink_app_open_android", "false");
        config.stop();
    }

    @Before
    public void setUp() {
        // the runtime's switches are read through the config module (ConfigActivator): switches are on;
        // app links are handled by the runtime, open_mini_app links (immerse container) included
        TestSupport.startLightAppRuntime(config,
                "ga_6315x_app_link_android", "true",
                "ga_6525x_applink_opt_android", "true",
                "immerse_container_v2_android", "true",
                "ga_6515x_immerse_full_screen_android", "true",
                "ga_6515x_immerse_miniapp_new_gray_android", "true");
    }

    @Test
    public void miniAppApplinkWithoutTheUcCoreOpensTheErrorPage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("url", "https://applink.dingtalk.com/action/open_mini_app?miniAppId=5000000002"
                + "&type=0&page=pages%2Findex%2Findex");

        RuntimeNavigator.open(host, bundle);

        Intent started = TestSupport.nextStartedPage(host);
        assertNotNull("the navigator opens a page", started);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(MiniappRuntime.OPEN_MINI_CORE_INIT_ERROR_URL, started.getStringExtra("url"));
    }

    @Test
    public void immersePanelHearsThatNoMiniAppPageWasMade() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("url", "https://applink.dingtalk.com/action/open_mini_app?miniAppId=5000000002"
                + "&type=0&page=pages%2Findex%2Findex");
        final String[] failure = new String[1];
        // a release build: the gray app-auth page is off, so the panel asks the container straight away
        int mode = Doraemon.getRunningMode();
        Doraemon.setRunningMode(Doraemon.MODE_RELEASE);
        ImmerseCtnrInstance.newInstanceAsync(host, bundle, new Callback<IImmerseCtnrDelegate>() {
            @Override
            public void onSuccess(IImmerseCtnrDelegate result) {
                failure[0] = "success";
            }

            @Override
            public void onException(String code, String reason) {
                failure[0] = reason;
            }

            @Override
            public void onProgress(IImmerseCtnrDelegate data, int progress) {
            }
        });

        for (int i = 0; i < 200 && failure[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            sleep();
        }
        Doraemon.setRunningMode(mode);
        assertEquals("MiniApp fragment not IImmerseContainer", failure[0]);
    }

    @Test
    public void miniAppApplinkOfAnUnknownTypeIsRefusedOnce() {
        // with the app-open release, a link's type must be one the runtime knows
        TestSupport.setAppSwitches("ga_6560x_applink_app_open_android", "true");
        assertEquals("[error 1]", answersTo(
                "https://applink.dingtalk.com/action/open_mini_app?miniAppId=5000000002&type=9").toString());
    }

    @Test
    public void applinkForANewerClientIsRefusedOnce() {
        assertEquals("[error 3]", answersTo("https://applink.dingtalk.com/action/open_mini_app?miniAppId=5000000002"
                + "&type=0&minVersionAndroid=99.0.0").toString());
    }

    @Test
    public void orgMiniAppAskingForThisClientsVersionIsNotSentToH5() throws Exception {
        // the org's app is known as a cached virtual-org app; the link asks for this very client version
        MicroAppInfoModel app = new MicroAppInfoModel();
        app.miniAppId = "5000000002";
        app.appId = 100L;
        app.migrationStatus = 0;
        app.expiredTime = System.currentTimeMillis() + 3600000L;
        PreferenceStore.putString("Virtual_Org_dingcorp1_100_7", JsonUtils3.toJson(app));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String scheme = "dingtalk://dingtalkclient/action/open_micro_app?corpId=dingcorp1&appId=100&agentId=7";
        String url = "https://h5.example.com/?dd_version=" + ActivityUtils.getVersionName(host)
                + "&mini_app_scheme=" + Uri.encode(scheme);
        final List<Integer> codes = new CopyOnWriteArrayList<>();
        MiniappRuntime.getInstance().handleMiniAppUrl(host, url, null, result -> codes.add(result.openStatus));
        for (int i = 0; i < 250 && codes.isEmpty(); i++) {
            sleep();
        }
        // the version check passes; the launch goes on to the web core check (no UC core here: 409)
        assertEquals("[409]", codes.toString());
    }

    @Test
    public void linkAppApplinkWithANonNumericIdIsRefusedOnce() {
        // an h5 app link of type 4 (a link app) names its app by number; another id is refused, not a crash
        assertEquals("[error 1]", answersTo(
                "https://applink.dingtalk.com/page/h5_app_open?appId=abc&appType=4").toString());
    }

    @Test
    public void miniProgramOpenApplinkIsAnsweredWithAMiniAppModel() {
        List<String> answers = answersTo("https://applink.dingtalk.com/page/mini_program_open?miniAppId=5000000002");
        assertEquals(1, answers.size());
        assertTrue(answers.get(0), answers.get(0).startsWith("success AppLinkMiniAppModel"));
    }

    /** What AppLinkUtil.parse answers for the link. */
    private static List<String> answersTo(String link) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> answers = new CopyOnWriteArrayList<>();
        AppLinkUtil.parse(link, host, new Callback<AppLinkBaseModel>() {
            @Override
            public void onSuccess(AppLinkBaseModel result) {
                answers.add("success " + result);
            }

            @Override
            public void onException(String code, String reason) {
                answers.add("error " + code);
            }

            @Override
            public void onProgress(AppLinkBaseModel data, int progress) {
            }
        });
        for (int i = 0; i < 100 && answers.isEmpty(); i++) {
            sleep();
        }
        sleep();
        return answers;
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
