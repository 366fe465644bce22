/*
 * Incoming call, keep-alive notification: a push alert (XpnIncomingSession, as TeleXpnService raises it)
 * handed to TeleIncomingManager in the background becomes the pending call and starts TeleXpnIncomingService.
 * The service goes to the foreground with the call's notification (the push text as title) and stays alive
 * while the alert is pending; once the alert is dismissed it stops itself after its short delay.
 */
package com.alibaba.android.teleconf.service.incoming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface$$Impl;
import com.alibaba.android.dingtalk.userbase.UserRealmInterface;
import com.alibaba.android.dingtalk.userbase.UserRealmInterface$$Impl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import taurus.AppContext2;
import taurus.AppContextHolder;
import taurus.BaseApplication;
import taurus.ServiceLocator2;
import taurus.TeleIncomingManager;
import taurus.TestApplication;
import taurus.XpnIncomingSession;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TeleXpnIncomingServiceTest {

    @Test
    public void pushAlertKeepsForegroundNoticeUntilDismissed() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        ServiceLocator2.setApplication(app);
        BaseApplication base = new BaseApplication();
        base.setApplication(app);
        AppContextHolder.getInstance().set(base);
        ServiceLocator2.register(UserRealmInterface.class, new UserRealmInterface$$Impl());
        ServiceLocator2.register(UserEngineInterface.class, new UserEngineInterface$$Impl());

        XpnIncomingSession alert = new XpnIncomingSession("Incoming call", System.currentTimeMillis() + 60_000L);
        TeleIncomingManager.getInstance().showIncoming(alert);
        assertSame(alert, TeleIncomingManager.getInstance().getCurrent());

        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(TeleXpnIncomingService.class.getName(), started.getComponent().getClassName());
        TeleXpnIncomingService service = Robolectric.buildService(TeleXpnIncomingService.class, started)
                .create().startCommand(0, 1).get();
        Notification notice = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notice);
        assertEquals(166927, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("Incoming call", String.valueOf(notice.extras.getCharSequence(Notification.EXTRA_TITLE)));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(shadowOf(service).isStoppedBySelf());

        alert.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
