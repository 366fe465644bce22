/*
 * Shows the incoming-call notification and starts or stops the looping ringtone for an
 * IncomingConf. show posts a high-priority call notification when the incoming wants one, then
 * chooses a ring mode from sound support and the notification-channel state. update cancels the
 * notification and stops the ring. clearAll must run first because it stores the context the other
 * methods use; the manager calls it in its constructor.
 */
package taurus;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.alibaba.android.dingtalkbase.notification.DtChannel;
import com.alibaba.doraemon.utils.PendingIntentUtils;
import com.alibaba.wukong.openav.VoipRinger;

public class TeleIncomingNotifier implements NotificationController {
    private static final String TAG = "TeleIncomingNotifierV2";

    /**
     * A fixed id, so each new notification replaces the previous one and cancel removes it.
     */
    private static final int NOTIFICATION_ID = 166936;
    private static final int LIGHT_COLOR = 0xff0000ff;
    private static final int LIGHT_ON_MS = 1000;
    private static final int LIGHT_OFF_MS = 1000;

    public static TeleIncomingNotifier getInstance() {
        return NotifierHolder.INSTANCE;
    }

    private Context context;

    @Override
    public void clearAll(Context context) {
        // Only stores the context; showNotification returns early while the context is null.
        this.context = context;
    }

    @Override
    public void dismiss(IncomingConf incoming) {
    }

    @Override
    public void show(IncomingConf incoming) {
        if (incoming == null) {
            return;
        }

        Logger6.d(TAG, String.format("startNotify: %s, ring: %s, notify: %s, notify4Ring: %s",
                incoming, incoming.isRingEnabled(), incoming.isNotificationShown(), incoming.usesChannelNotify()));

        if (incoming.isNotificationShown()) {
            showNotification(incoming);
        }


        // With custom sounds supported, an enabled ringtone channel starts ring 0; otherwise the
        // chosen ringtone plays through explicit params. Without custom sound support, a disabled
        // telephone channel plays the incoming-call code and an enabled one plays 0.
        if(SoundManager.INSTANCE.isCustomSoundSupported()) {
            String channelId = SoundManager.INSTANCE.getRingtoneNotification(incoming.isMuted());
            if (PermissionUtils.isNotificationChannelEnabled(context, channelId, NotificationManagerCompat.IMPORTANCE_DEFAULT)) {
                startRing(0);
            } else {
                startRingWithParams(SoundManager.INSTANCE.getRingtone(incoming.isMuted()));
            }
        } else {
            if (!PermissionUtils.isNotificationChannelEnabled(context,
                    ChannelIdProvider.getChannelId(DtChannel.Telephone), NotificationManagerCompat.IMPORTANCE_DEFAULT)) {
                startRing(ConfUtils3.getIncomingCallCode());
            } else {
                startRing(0);
            }
        }
    }

    @Override
    public void update(IncomingConf incoming) {
        if (incoming == null) {
            return;
        }

        if (incoming.isNotificationShown()) {
            cancelNotification();
        }
        stopRing();
    }

    @Override
    public Notification buildNotification(Context context, IncomingConf incomingConf) {
        if (context == null || incomingConf == null) {
            return null;
        }

        Intent intent = incomingConf.createIntent(context);
        if (intent == null) {
            return null;
        }

        // The request code is the same value as TeleNotificationHelper.REQUEST_CODE.
        // FLAG_UPDATE_CURRENT makes a later incoming's intent replace the extras of an existing
        // PendingIntent with that code.
        PendingIntent activity = PendingIntent.getActivity(context, 166923, intent,
                PendingIntentUtils.addMutableFlags(PendingIntent.FLAG_UPDATE_CURRENT, false));
        if (activity == null) {
            return null;
        }

        String title = incomingConf.getTitle(context);
        // 小图标
        int smallIcon = ViewUtils.getSmallNotificationIcon();
        String msg = AppContextHolder.getInstance().getContext().getString(AppResources9.string.dt_conf_click_to_going);

        NotificationCompat.Builder b = new NotificationCompat.Builder(context);
        b.setContentText(msg)
                .setTicker(msg)
                .setContentTitle(title)
                .setLargeIcon(ActivityUtils.loadLargeIcon(context.getResources(), ViewUtils.getBigNotificationIcon()))
                .setSmallIcon(smallIcon)
                .setLights(LIGHT_COLOR, LIGHT_ON_MS, LIGHT_OFF_MS)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_CALL);

        // The full-screen intent is on by default; subclasses turn it off through
        // isFullScreenNotify.
        if (incomingConf.isFullScreenNotify()) {
            b.setFullScreenIntent(activity, true);
        }
        // 不要删除此行，此为用户直接点击通知栏的事件
        b.setContentIntent(activity);
        b.setAutoCancel(true);

        // The channel id is chosen from the muted state; an empty id leaves the channel unset.
        String channelId = SoundManager.INSTANCE.getRingtoneNotification(incomingConf.isMuted());
        if (!TextUtils.isEmpty(channelId)) {
            b.setChannelId(channelId);
        }

        Notification n = b.build();
        // FLAG_NO_CLEAR stops the user from clearing the notification; it goes away through cancel
        // or auto-cancel on click.
        n.flags |= Notification.FLAG_NO_CLEAR;

        return n;
    }

    private void showNotification(IncomingConf incomingConf) {
        if (context == null || incomingConf == null) {
            return;
        }

        Logger6.d(TAG, "TeleIncomingNotifier startIncomingNotification");

        Notification n = buildNotification(context, incomingConf);

        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, n);
    }

    private void startRing(int ringtone) {
        Logger6.d(TAG, "TeleIncomingNotifier startIncomingRing: " + ringtone);
        // The singleton's hashCode keys the ring, so stopRing with the same key stops whichever
        // start ran.
        VoipIncomingRingManager.INSTANCE.startRing(hashCode(), ringtone, 6, true, true, false, null);
    }

    /**
     * A resource id takes precedence over a URI. The ring loops on the voice stream and respects
     * silent mode.
     */
    private void startRingWithParams(RingtoneMedia ringtone) {
        Logger6.d(TAG, "TeleIncomingNotifier startIncomingRing: " + ringtone);
        VoipRinger.RingParams ringParams = new VoipRinger.RingParams();
        ringParams.flags = 6;
        if (ringtone.hasResId()) {
            ringParams.resId = ringtone.getResId();
        } else {
            ringParams.uri = ringtone.getUri();
        }
        ringParams.looping = true;
        ringParams.useVoiceStream = true;
        ringParams.ignoreSilentMode = false;
        VoipIncomingRingManager.INSTANCE.startRing(hashCode(), ringParams, null);
    }

    private void cancelNotification() {
        Logger6.d(TAG, "TeleIncomingNotifier stopIncomingNotification");
        NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID);
    }

    private void stopRing() {
        Logger6.d(TAG, "TeleIncomingNotifier stopIncomingRing");
        VoipIncomingRingManager.INSTANCE.stopRing(hashCode());
    }

    static class NotifierHolder {
        private static final TeleIncomingNotifier INSTANCE = new TeleIncomingNotifier();

        private NotifierHolder() {
        }
    }
}
