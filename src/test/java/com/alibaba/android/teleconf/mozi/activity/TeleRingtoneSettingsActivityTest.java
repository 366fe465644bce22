/*
 * Call settings: the meeting ringtone page opens with its title and the default ringtone row, which is
 * marked as the chosen sound while no custom sound is configured (SoundManager reads the empty setting as the
 * default sound). A tap would preview the bundled ringtone through MediaPlayer, which Robolectric can only load
 * from a file descriptor with java.io opened to it, so the test stops at the page. A custom ringtone changed to
 * another sound gets a notification channel that plays the new sound, not the old channel's.
 */
package com.alibaba.android.teleconf.mozi.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface$$Impl;
import com.alibaba.android.dingtalk.userbase.UserRealmInterface;
import com.alibaba.android.dingtalk.userbase.UserRealmInterface$$Impl;
import com.alibaba.android.dingtalkbase.notification.DtChannelGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import taurus.AppContext2;
import taurus.AppContextHolder;
import taurus.AppResources4;
import taurus.BaseApplication;
import taurus.ChannelRegistry;
import taurus.ServiceLocator2;
import taurus.SoundManager;
import taurus.TestApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TeleRingtoneSettingsActivityTest {

    @Test
    public void defaultRingtoneIsShownAsChosen() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceLocator2.setApplication(app);
        AppContext2.init(app, null);
        BaseApplication base = new BaseApplication();
        base.setApplication(app);
        AppContextHolder.getInstance().set(base);
        ServiceLocator2.register(UserEngineInterface.class, new UserEngineInterface$$Impl());
        ServiceLocator2.register(UserRealmInterface.class, new UserRealmInterface$$Impl());

        TeleRingtoneSettingsActivity page = Robolectric.buildActivity(TeleRingtoneSettingsActivity.class).setup().get();
        assertEquals(app.getString(AppResources4.string.dt_conf_ringtone_meeting), page.getTitle().toString());
        View row = page.findViewById(AppResources4.id.ringtone_default);
        assertEquals(app.getString(AppResources4.StringIds.dt_conf_ringtone_default),
                ((TextView) row.findViewById(AppResources4.ViewIds.tv_name)).getText().toString());
        assertEquals(SoundManager.INSTANCE.getDefaultSound(false), SoundManager.INSTANCE.getSound(false));
        assertEquals(View.VISIBLE, row.findViewById(AppResources4.ViewIds.img_select).getVisibility());
    }

    @Test
    public void aChangedCustomRingtoneReachesItsNotificationChannel() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext2.init(app, null);
        Uri first = Uri.parse("https://media.example/ring-1.mp3");
        Uri second = Uri.parse("https://media.example/ring-2.mp3");
        ChannelRegistry.getInstance().registerChannel("telephone_custom_conf", "ring-1", DtChannelGroup.Other,
                "telephone_custom_conf", first, "conf");
        String id = ChannelRegistry.getInstance().registerChannel("telephone_custom_conf", "ring-2",
                DtChannelGroup.Other, "telephone_custom_conf", second, "conf");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(second, manager.getNotificationChannel(id).getSound());
    }
}
