/*
 * Partner video SDK meeting (V31): the call screen's microphone meter. The engine hands microphone
 * frames to the call screen on its own audio thread; speaking loudly while muted lights the mute
 * button's level and shows the float mic's "open the microphone to speak" tip. Both are view
 * changes, so they must run on the main thread (off it Android throws
 * CalledFromWrongThreadException and neither shows).
 */
package com.jalrovik.uisdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ainemo.sdk.otf.MicAudioDataListener;
import com.ainemo.sdk.otf.NemoSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;

import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class XyCallActivityTest {

    @Test
    public void loudSpeechWhileMutedLightsTheMeterAndShowsTheOpenMicTip() throws Exception {
        XyCallActivity activity = Robolectric.buildActivity(XyCallActivity.class).setup().get();
        // The button ignores taps within 500 ms of the last one (and of the clock's start).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(AppResources.id.mute_mic_btn).performClick();
        // The bar hides after 5 s, the float mic shows and its tips are allowed 10 s later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));

        // The engine delivers a frame of full-scale 16-bit samples from its audio thread.
        byte[] loud = new byte[320];
        for (int i = 0; i < loud.length; i += 2) {
            loud[i] = (byte) 0xff;
            loud[i + 1] = 0x7f;
        }
        Thread audio = new Thread(() -> micListener().onMicAudioData(loud, 16, 1, 16000, 0, 160));
        audio.start();
        audio.join();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        // 20 * log10(32767) = 90, so the meter level is 3000 + 90 * 50.
        ImageButton muteButton = activity.findViewById(AppResources.id.mute_mic_btn);
        assertEquals(7500, muteButton.getDrawable().getLevel());
        TextView tip = activity.findViewById(AppResources.id.tv_audio);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(activity.getString(AppResources.string.xy_str_open_mic_speak), tip.getText().toString());
        assertEquals(View.GONE, activity.findViewById(AppResources.id.tv_audio_landscape).getVisibility());
    }

    private static MicAudioDataListener micListener() {
        try {
            Field field = NemoSDK.class.getDeclaredField("micAudioDataListener");
            field.setAccessible(true);
            return (MicAudioDataListener) field.get(NemoSDK.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
