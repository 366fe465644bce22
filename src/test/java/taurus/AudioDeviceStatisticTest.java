/*
 * The audio device statistic of a conference: with its listener registered, as a conference's
 * behavior statistics do, a Bluetooth headset that leaves the phone is counted as a Bluetooth
 * disconnect.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Looper;

import com.alibaba.android.mozisdk.statistic.Event;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.AudioDeviceInfoBuilder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import owt.base.utils.SdkStatsList;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class AudioDeviceStatisticTest {

    @After
    public void tearDown() {
        AudioDeviceStatistic.unregisterListener();
        StatisticHelper.getInstance().setListener(null);
    }

    @Test
    public void removedBluetoothHeadsetIsReportedAsDisconnect() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.setUpApplication(app);
        // the engine start builds the audio router
        ConfEngine.getInstance().init(app);
        List<String> events = new ArrayList<>();
        StatisticHelper.getInstance().setListener(new StatisticListener() {
            @Override
            public boolean onError(int code, String message) {
                return true;
            }

            @Override
            public boolean onSdkEvent(Event event) {
                events.add(event.message);
                return true;
            }

            @Override
            public boolean onStatsUpload(SdkStatsList list) {
                return true;
            }

            @Override
            public boolean onRecord(ReportEntry entry) {
                return true;
            }

            @Override
            public boolean onRecordWithTags(ReportEntry entry, CallResult result) {
                return true;
            }

            @Override
            public boolean onRecordReady(ReportEntry entry) {
                return true;
            }
        });
        AudioDeviceStatistic.registerListener();

        // the headset leaves the audio manager the router listens to
        Field field = AudioDeviceManager.class.getDeclaredField("audioManager");
        field.setAccessible(true);
        AudioManager audioManager = (AudioManager) field.get(AudioDeviceManager.getInstance());
        AudioDeviceInfo headset = AudioDeviceInfoBuilder.newBuilder()
                .setType(AudioDeviceInfo.TYPE_BLUETOOTH_SCO).build();
        shadowOf(audioManager).addOutputDevice(headset, false);
        shadowOf(audioManager).removeOutputDevice(headset, true);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList("app_bluetooth_disconnect"), events);
    }
}
