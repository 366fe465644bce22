/*
 * System notifications: a work-message notification built through its Builder posts on the
 * work-message channel, which is created on demand with high importance and the default IM sound.
 */
package com.alibaba.taurus.android.notification.core.workMsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import taurus.AppContext2;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class WorkMsgSystemNotificationTest {

    @Test
    public void workMessageGoesToTheWorkMessageChannel() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);

        WorkMsgSystemNotification notification = new WorkMsgSystemNotification.Builder(app)
                .setTitle("Approval").setContentText("A request waits for you").setAutoCancel(true).build();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = manager.getNotificationChannel(notification.getChannelId());
        assertNotNull(channel);
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        assertTrue(channel.getSound().toString().startsWith("android.resource://" + app.getPackageName() + "/"));
        assertEquals(app.getApplicationInfo().icon, notification.getIcon());
    }
}
