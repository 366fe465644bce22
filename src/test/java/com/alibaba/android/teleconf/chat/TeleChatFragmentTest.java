/*
 * In-meeting chat: a member taps the chat bar's emotion entry. While the host allows chat the
 * reaction panel opens; only once the host has turned chat off ("enable_chat" "0") does the tap end
 * in the "主持人已禁止聊天" (host has disabled chat) toast.
 */
package com.alibaba.android.teleconf.chat;

import static taurus.TestSupport.endMeeting;
import static taurus.TestSupport.startMeeting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.teleconf.mozi.view.toast.TeleConfToastView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import taurus.LoginManager;
import taurus.AppResources9;
import taurus.ConfToast;
import taurus.TestApplication;
import taurus.TestSupport;
import taurus.ToastProvider;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TeleChatFragmentTest {

    @After
    public void tearDown() throws Exception {
        endMeeting();
        LoginManager.getInstance().logout();
    }

    @Test
    public void emotionTapIsRefusedOnlyWhenTheHostDisabledChat() throws Exception {
        TestSupport.signIn();
        ToastProvider.setProvider(ConfToast.getInstance());
        IConfSession session = startMeeting();
        // a member, not the host (whom chat limits never stop)
        session.getSelf().setRole(0);
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        page.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TeleChatFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        String disabled = page.getString(taurus.R.string.dt_conf_chat_disable);

        page.findViewById(AppResources9.UiIds.tv_emotion_input).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(disabled, latestConfToast());

        session.getQualityStats().put("enable_chat", "0");
        // past the entry's 500 ms debounce
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        page.findViewById(AppResources9.UiIds.tv_emotion_input).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(disabled, latestConfToast());
    }

    private static String latestConfToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // the meeting's own toast view, or the plain system toast it falls back to in the background
        return toast.getView() instanceof TeleConfToastView
                ? String.valueOf(((TeleConfToastView) toast.getView()).getNotifyLeft().getText())
                : ShadowToast.getTextOfLatestToast();
    }
}
