/*
 * Network-quality tab of the meeting info panel: while a meeting runs with the quality monitor
 * switched on, the media engine's quality statistics reach the meeting's NetworkQualityService and
 * the tab shows the signal level, send/receive bitrate, loss rate and round-trip time.
 */
package com.alibaba.android.teleconf.mozi.v3.video;

import static taurus.TestSupport.endMeeting;
import static taurus.TestSupport.startMeeting;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.mozisdk.conf.IConfSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.webrtc.mozi.McsEvent;

import java.lang.reflect.Field;

import owt.base.GrayConfigProvider;
import owt.base.McsCode;
import owt.base.utils.GrayField;
import owt.conference.api.OwtClientInterface;
import taurus.AppContext2;
import taurus.AppResources4;
import taurus.ConfEngine;
import taurus.McsManager;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TeleVideoConfQualityFragmentTest {

    private GrayConfigProvider servedGrayConfig;

    /** The engine lets go of the meeting as when it reports Ended, and the registered avatar goes. */
    @After
    public void tearDown() throws Exception {
        ConfEngine.getInstance().setGrayConfigProvider(servedGrayConfig);
        endMeeting();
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
