/*
 * Supplies the work-message notification channel on Android O and later, and both methods return
 * null below O. The channel is created on first request and recreated when its sound no longer
 * matches the default IM sound. The channel ID is the base ID with the sound-enabled value
 * appended, so each sound setting gets its own channel.
 */
package taurus;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;

import com.alibaba.android.dingtalkbase.notification.DtChannelUtils;
import com.alibaba.android.dingtalkbase.notification.Sound;
import com.alibaba.dinggov.notification.inapp.TaurusChannel;

public class TaurusNotificationChannels {

    private static final String channelVersionPrefix = "channel_version_";

    public static NotificationChannel getWorkMsgChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        // For base ID W and sound value 1 the ID is W1, and an existing channel with that ID is
        // reused as it is.
        String channelId = com.alibaba.dinggov.notification.inapp.TaurusChannel.WORK_MSG.getChannelId() + NotificationSettings.INSTANCE.getSoundEnabledValue();
        NotificationManager notificationManager = (NotificationManager) AppContext2.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = notificationManager.getNotificationChannel(channelId);
        if (channel == null) {
            CharSequence name = AppContext2.getContext().getString(NotificationR.string.notification_work_msg_notification);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            channel = new NotificationChannel(channelId, name, importance);
            channel.setSound(ChannelIdProvider.getSoundUri(Sound.Sound_IM_DEFAULT.getRawId()), Notification.AUDIO_ATTRIBUTES_DEFAULT);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
        }
        return channel;
    }

    public static NotificationChannel getValidatedChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        NotificationChannel channel = getWorkMsgChannel();
        Uri sound = ChannelIdProvider.getSoundUri(Sound.Sound_IM_DEFAULT.getRawId());
        if (channel == null) {
            return null;
        }
        // A channel's sound cannot be changed after creation, so a mismatch is handled by deleting
        // the channel and recreating it.
        if (DtChannelUtils.isSameUri(channel.getSound(), sound)) {
            return channel;
        }
        NotificationManager notificationManager = (NotificationManager) AppContext2.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.deleteNotificationChannel(channel.getId());
        // Records the sound value plus one under a per-user, per-channel version key in the
        // TaurusNotification preferences before the channel is rebuilt.
        PreferenceStoreFactory.INSTANCE.getPreferences(AppContext2.getContext().getApplicationContext(), LoginManager.getInstance().getUserId(), "TaurusNotification", false).edit().putInt(channelVersionPrefix + com.alibaba.dinggov.notification.inapp.TaurusChannel.WORK_MSG.getChannelId(), NotificationSettings.INSTANCE.getSoundEnabledValue() + 1).apply();
        // Rebuilds through the same creation path, which applies the default sound again.
        return getWorkMsgChannel();
    }
}
