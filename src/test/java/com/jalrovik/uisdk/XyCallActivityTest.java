/*
 * Partner video SDK meeting: the call screen's microphone meter. The engine hands microphone
 * frames to the call screen on its own audio thread; speaking loudly while muted lights the mute
 * button's level and shows the float mic's "open the microphone to speak" tip. Both are view
 * changes, so they must run on the main thread (off it Android throws
 * CalledFromWrongThreadException and neither shows). Copying the meeting number of an incoming
 * call copies the caller's number, which the call screen shows. A caption that arrives after the
 * subtitles left the window and came back shows.
 */
package com.jalrovik.uisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ainemo.sdk.model.AICaptionInfo;
import com.ainemo.sdk.model.InOutMeetingInfo;
import com.ainemo.sdk.otf.MicAudioDataListener;
import com.ainemo.sdk.otf.NemoSDK;
import com.jalrovik.uisdk.view.SubtitleLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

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

    @Test
    public void copyingTheNumberOfAnIncomingCallCopiesTheCallersNumber() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XyCallActivity.class)
                .putExtra("isIncomingCall", true)
                .putExtra("callIndex", 1)
                .putExtra("callerName", "Alice")
                .putExtra("callerNumber", "9001234567");
        XyCallActivity activity = Robolectric.buildActivity(XyCallActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(AppResources.id.iv_number_copy).performClick();

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.endsWith("9001234567"));
    }

    @Test
    public void joinNoticeOfAParticipantWithoutANameIsListed() {
        XyCallActivity activity = Robolectric.buildActivity(XyCallActivity.class).setup().get();
        // The engine reports a join but gives no display name.
        InOutMeetingInfo joined = new InOutMeetingInfo();
        joined.type = "in";
        activity.onInOutMeeting(Collections.singletonList(joined));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        RecyclerView list = activity.findViewById(AppResources.id.danmuList);
        // The reminder's container wraps nothing here, so the list is laid out at a fixed size to
        // bind its rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 300);
        assertEquals(1, list.getChildCount());
        TextView desc = list.getChildAt(0).findViewById(AppResources.id.txtDesc);
        assertEquals(activity.getString(AppResources.string.xy_danmu_join_meeting), desc.getText().toString());
    }

    @Test
    public void aCaptionAfterTheSubtitlesAreTakenOffAndPutBackShows() {
        XyCallActivity activity = Robolectric.buildActivity(XyCallActivity.class).setup().get();
        SubtitleLayout subtitles = activity.findViewById(AppResources.id.subtitle_layout);
        // The subtitles leave the window and come back, as a view moved in its screen does.
        ViewGroup parent = (ViewGroup) subtitles.getParent();
        int index = parent.indexOfChild(subtitles);
        parent.removeView(subtitles);
        parent.addView(subtitles, index);
        subtitles.setSubtitleLanguage("Chinese");
        activity.onAiCaption(new AICaptionInfo());
        assertTrue(subtitles.isShowing());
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
