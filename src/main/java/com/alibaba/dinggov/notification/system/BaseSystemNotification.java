/*
 * Base of the app's system (status bar) notifications. A subclass supplies its channel, channel
 * name and icon; its nested Builder extends BaseBuilder, creates the subclass instance in
 * createNotification, and build() hands the collected fields to it. toNotification turns the
 * result into an android Notification for posting. The builder's setters stand under two names,
 * the short ones (setIcon, setTitle, ...) and the long ones (setIconRes, setTitleText, ...), as the
 * subclasses override both; the short ones forward to the long ones, which store the value.
 */
package com.alibaba.dinggov.notification.system;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

public abstract class BaseSystemNotification {
    protected final Context context;
    protected int icon;
    protected long when;
    protected boolean ongoing;
    protected CharSequence title;
    protected CharSequence contentText;
    protected int color;
    protected int flags;
    protected PendingIntent contentIntent;
    protected long[] vibrate;
    protected Uri sound;
    protected int audioStreamType;
    protected boolean autoCancel;

    protected BaseSystemNotification(Context context) {
        this.context = context;
    }

    public int getIcon() {
        return icon;
    }

    public int getNotificationIcon() {
        return getIcon();
    }

    /**
     * No channel by default; subclasses name theirs (channels exist from Android O).
     */
    public String getChannelId() {
        return null;
    }

    public String getChannelName() {
        return getChannelId();
    }

    @SuppressWarnings("deprecation")
    public Notification toNotification() {
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, getChannelId()) : new Notification.Builder(context);
        builder.setSmallIcon(getNotificationIcon())
                .setWhen(when)
                .setOngoing(ongoing)
                .setContentTitle(title)
                .setContentText(contentText)
                .setColor(color)
                .setContentIntent(contentIntent)
                .setVibrate(vibrate)
                .setSound(sound, audioStreamType)
                .setAutoCancel(autoCancel);
        Notification notification = builder.build();
        notification.flags |= flags;
        return notification;
    }

    public abstract static class BaseBuilder {
        protected final Context context;
        private int icon;
        private long when = System.currentTimeMillis();
        private boolean ongoing;
        private CharSequence title;
        private CharSequence contentText;
        private int color;
        private int flags;
        private PendingIntent contentIntent;
        private long[] vibrate;
        private Uri sound;
        private int audioStreamType;
        private boolean autoCancel;

        public BaseBuilder(Context context) {
            this.context = context;
        }

        public abstract BaseSystemNotification createNotification(Context context);

        public BaseSystemNotification build() {
            BaseSystemNotification notification = createNotification(context);
            notification.icon = icon;
            notification.when = when;
            notification.ongoing = ongoing;
            notification.title = title;
            notification.contentText = contentText;
            notification.color = color;
            notification.flags = flags;
            notification.contentIntent = contentIntent;
            notification.vibrate = vibrate;
            notification.sound = sound;
            notification.audioStreamType = audioStreamType;
            notification.autoCancel = autoCancel;
            return notification;
        }

        public BaseBuilder setIconRes(int icon) {
            this.icon = icon;
            return this;
        }

        public BaseBuilder setWhenTime(long when) {
            this.when = when;
            return this;
        }

        public BaseBuilder setOngoingFlag(boolean ongoing) {
            this.ongoing = ongoing;
            return this;
        }

        public BaseBuilder setTitleText(CharSequence title) {
            this.title = title;
            return this;
        }

        public BaseBuilder setSubText(CharSequence contentText) {
            this.contentText = contentText;
            return this;
        }

        public BaseBuilder setColor(int color) {
            this.color = color;
            return this;
        }

        public BaseBuilder setFlagBits(int flags) {
            this.flags = flags;
            return this;
        }

        public BaseBuilder setPendingContentIntent(PendingIntent contentIntent) {
            this.contentIntent = contentIntent;
            return this;
        }

        public BaseBuilder setVibrateValues(long[] vibrate) {
            this.vibrate = vibrate;
            return this;
        }

        public BaseBuilder setSoundUri(Uri sound, int audioStreamType) {
            this.sound = sound;
            this.audioStreamType = audioStreamType;
            return this;
        }

        public BaseBuilder setAutoCancelFlag(boolean autoCancel) {
            this.autoCancel = autoCancel;
            return this;
        }

        public BaseBuilder setIcon(int icon) {
            return setIconRes(icon);
        }

        public BaseBuilder setWhen(long when) {
            return setWhenTime(when);
        }

        public BaseBuilder setOngoing(boolean ongoing) {
            return setOngoingFlag(ongoing);
        }

        public BaseBuilder setTitle(CharSequence title) {
            return setTitleText(title);
        }

        public BaseBuilder setContentText(CharSequence contentText) {
            return setSubText(contentText);
        }

        public BaseBuilder setContentIntent(PendingIntent contentIntent) {
            return setPendingContentIntent(contentIntent);
        }

        public BaseBuilder setVibrate(long[] vibrate) {
            return setVibrateValues(vibrate);
        }

        public BaseBuilder setSound(Uri sound, int audioStreamType) {
            return setSoundUri(sound, audioStreamType);
        }

        public BaseBuilder setAutoCancel(boolean autoCancel) {
            return setAutoCancelFlag(autoCancel);
        }
    }
}
