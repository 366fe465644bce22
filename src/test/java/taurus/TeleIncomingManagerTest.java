/*
 * Incoming meeting call: a meeting invitation that arrives while the app is in the background
 * stays pending: the incoming manager starts it, posts the high-priority call notification (the
 * meeting's title, full-screen intent to the call screen) and tells its listeners. When the
 * invitation is dismissed (answered or rejected elsewhere) the notification goes away and nothing
 * is pending any more.
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface$$Impl;
import com.alibaba.android.dingtalk.userbase.UserRealmInterface;
import com.alibaba.android.dingtalk.userbase.UserRealmInterface$$Impl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TeleIncomingManagerTest {

    private final List<String> events = new ArrayList<>();

    /** One meeting invitation as the call screens hand it over. */
    private class Invitation extends IncomingConf {
        @Override
        public void startIncoming() {
            events.add("started");
        }

        @Override
        public void enterConference(Context context) {
            events.add("entered");
        }

        @Override
        public Intent createIntent(Context context) {
            return new Intent("taurus.test.INCOMING_CONF");
        }

        @Override
        public String getTitle(Context context) {
            return "Weekly sync";
        }
    }

    @Test
    public void backgroundInvitationRingsWithACallNotificationUntilDismissed() {
        AppContext2.init(RuntimeEnvironment.getApplication(), null);
        ServiceLocator2.setApplication(RuntimeEnvironment.getApplication());
        BaseApplication base = new BaseApplication();
        base.setApplication(RuntimeEnvironment.getApplication());
        AppContextHolder.getInstance().set(base);
        ServiceLocator2.register(UserRealmInterface.class, new UserRealmInterface$$Impl());
        ServiceLocator2.register(UserEngineInterface.class, new UserEngineInterface$$Impl());
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        TeleIncomingManager manager = TeleIncomingManager.getInstance();
        IncomingConfListener listener = incoming -> events.add("pending");
        manager.addListener(listener);
        Invitation invitation = new Invitation();

        manager.showIncoming(invitation);

        Notification shown = shadowOf(notifications).getNotification(166936);
        assertNotNull(shown);
        assertEquals("Weekly sync", shadowOf(shown).getContentTitle());
        assertNotNull(shown.fullScreenIntent);
        assertEquals(List.of("started", "pending"), events);

        invitation.dismiss();
        manager.removeListener(listener);

        assertNull(shadowOf(notifications).getNotification(166936));
        assertNull(manager.getCurrent());
    }
}
