/*
 * Network-quality tab of the meeting info panel (V20): while a meeting runs with the quality monitor
 * switched on, the media engine's quality statistics reach the meeting's NetworkQualityService and
 * the tab shows the signal level, send/receive bitrate, loss rate and round-trip time.
 */
package com.alibaba.android.teleconf.mozi.v3.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.mozisdk.ConfEngineImpl;
import com.alibaba.android.mozisdk.conf.ConfType;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.request.CreateConfRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.webrtc.mozi.McsEvent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import owt.base.GrayConfigProvider;
import owt.base.McsCode;
import owt.base.utils.GrayField;
import owt.conference.api.OwtClientInterface;
import taurus.AppContext2;
import taurus.AppResources4;
import taurus.AvatarService;
import taurus.BeanContext;
import taurus.CallResult;
import taurus.Callback3;
import taurus.ConfEngine;
import taurus.McsManager;
import taurus.ServiceLocator2;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TeleVideoConfQualityFragmentTest {

    private GrayConfigProvider servedGrayConfig;

    /** The engine lets go of the meeting as when it reports Ended, and the registered avatar goes. */
    @After
    public void tearDown() throws Exception {
        ConfEngine.getInstance().setGrayConfigProvider(servedGrayConfig);
        IConfSession current = ConfEngine.getInstance().getCurrentSession();
        if (current != null) {
            Method ended = ConfEngineImpl.class.getDeclaredMethod("onConfEnded", IConfSession.class);
            ended.setAccessible(true);
            ended.invoke(ConfEngine.getInstance(), current);
        }
        Field instances = BeanContext.class.getDeclaredField("instances");
        instances.setAccessible(true);
        ((Map<?, ?>) instances.get(BeanContext.getInstance())).remove(AvatarService.class);
    }

    private static IConfSession startMeeting() throws Exception {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        ServiceLocator2.setApplication(RuntimeEnvironment.getApplication());
        ConfEngine.getInstance().init(RuntimeEnvironment.getApplication());
        // As TeleConfMoziHelper.registerServices does at engine start.
        BeanContext.getInstance().register(AvatarService.class, new AvatarService() {
            @Override
            public String getUid() {
                return "1";
            }

            @Override
            public String getNick() {
                return "me";
            }

            @Override
            public String getMediaId() {
                return "";
            }
        });
        List<IConfSession> sessions = new ArrayList<>();
        ConfEngine.getInstance().prepareConf(new CreateConfRequest(ConfType.VideoConf, "video_conf"),
                new Callback3<IConfSession>() {
                    @Override
                    public void onSuccess3(IConfSession result) {
                        sessions.add(result);
                    }

                    @Override
                    public void onFailure(CallResult failure) {
                    }
                });
        // The media client is built on a worker thread; its result comes back through the main looper.
        for (int i = 0; i < 50 && sessions.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return sessions.get(0);
    }

    @Test
    public void engineQualityStatisticsShowInTheTab() throws Exception {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        ConfEngine.getInstance().init(RuntimeEnvironment.getApplication());
        Field global = McsManager.class.getDeclaredField("grayConfigProvider");
        global.setAccessible(true);
        servedGrayConfig = (GrayConfigProvider) global.get(McsManager.getInstance());
        // The served gray config (TeleConfMoziHelper hands it to the engine at start) has the quality monitor on.
        ConfEngine.getInstance().setGrayConfigProvider(new GrayConfigProvider() {
            @Override
            public boolean getBoolean(GrayField grayField) {
                return false;
            }

            @Override
            public boolean getBoolean(String name, GrayField.Platform platform, boolean defVal) {
                return "enable_quality_monitor".equals(name) || defVal;
            }

            @Override
            public String getString(String name, GrayField.Platform platform, String defVal) {
                return defVal;
            }
        });
        IConfSession session = startMeeting();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TeleVideoConfQualityFragment tab = new TeleVideoConfQualityFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();

        ((OwtClientInterface.ConferenceListener) session.getNetworkMonitor()).onConferenceEvent(new McsEvent("conf",
                McsEvent.McsEventLevel.kMcsEventInfo.getCode(), McsCode.kMcsQualityMonitorStatistics.getCode(), "",
                "{\"network\":{\"s_b\":512000,\"r_b\":1024000,\"l_r\":3,\"rtt\":85,\"signal_level\":1}}"));
        shadowOf(Looper.getMainLooper()).idle();

        TextView bandWidth = tab.getView().findViewById(AppResources4.ViewIds.network_info_band_width);
        assertEquals("↑ 500kbps ↓ 1000kbps", bandWidth.getText().toString());
        assertEquals("3%", ((TextView) tab.getView().findViewById(AppResources4.ViewIds.network_info_loss_rate)).getText().toString());
        assertEquals("85ms", ((TextView) tab.getView().findViewById(AppResources4.ViewIds.network_info_rtt)).getText().toString());
        assertEquals(activity.getString(AppResources4.StringIds.dt_conf_network_poor),
                ((TextView) tab.getView().findViewById(AppResources4.ViewIds.network_info_signal_text)).getText().toString());
    }
}
