/*
 * Supplies the system notification used for DING messages: it resolves a channel id, a channel
 * name and a small icon for the base notification class, and a nested Builder collects the fields
 * and produces instances. The Builder's typed setters return the Builder itself for chaining. Each
 * base-named setter is overridden to route through the typed one, which calls the base
 * implementation through super, so either name reaches the same base logic once. Instances can
 * only come from the Builder, since the constructor is private.
 */
package com.alibaba.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.alibaba.android.dingtalkbase.notification.DtChannel;
import com.alibaba.dinggov.notification.inapp.TaurusChannel;
import com.alibaba.dinggov.notification.system.BaseSystemNotification;

import taurus.ChannelRegistry;
import taurus.Logger8;
import taurus.ResourceIds;

public class DingSystemNotification extends BaseSystemNotification {
    private static final String TAG = "DingSystemNotification";

    /**
     * Private, so only the nested Builder (through newInstance) can create instances.
     */
    private DingSystemNotification(Context context) {
        super(context);
    }

    @Override
    public String getChannelId() {
        // Prefers the id registered for DtChannel.Ding in ChannelRegistry. A null lookup falls
        // back to the fixed DING_NOTIFICATION channel id, so a missing registration still yields a
        // channel.
        String channelNumType = ChannelRegistry.getInstance().getChannelId(DtChannel.Ding);
        return channelNumType != null ? channelNumType : TaurusChannel.DING_NOTIFICATION.getChannelId();
    }

    @Override
    public int getNotificationIcon() {
        PackageManager packageManager = this.context.getPackageManager();

        try {
            // Looks up this app's own ApplicationInfo. Its icon field is 0 when the manifest
            // declares no application icon, and in that case the bundled small notification icon
            // is used instead.
            ApplicationInfo appInfo = packageManager.getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA);
            int icon = appInfo.icon;
            if (icon == 0) {
                icon = ResourceIds.drawable.notification_icon_small;
            }

            return icon;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the error is logged and the same small-icon fallback is
            // returned, so both paths yield a drawable id.
            Logger8.logException("TaurusIm", "DingSystemNotification", "getApplicationInfo:", e);
            return ResourceIds.drawable.notification_icon_small;
        }
    }

    @Override
    public String getChannelName() {
        return "DING";
    }

    /**
     * Each typed setter calls the base setter through super and casts the result back to Builder,
     * so chained calls keep the typed return. The cast relies on the base setter returning this
     * builder.
     */
    public static class Builder extends BaseBuilder {
        public Builder(Context context) {
            super(context);
        }

        public DingSystemNotification.Builder setIcon(int iconRes) {
            return (DingSystemNotification.Builder) super.setIconRes(iconRes);
        }

        public DingSystemNotification.Builder setWhen(long when) {
            return (DingSystemNotification.Builder) super.setWhenTime(when);
        }

        public DingSystemNotification.Builder setOngoing(boolean ongoing) {
            return (DingSystemNotification.Builder) super.setOngoingFlag(ongoing);
        }

        public DingSystemNotification.Builder setTitle(CharSequence title) {
            return (DingSystemNotification.Builder) super.setTitleText(title);
        }

        public DingSystemNotification.Builder setContentText(CharSequence contentText) {
            return (DingSystemNotification.Builder) super.setSubText(contentText);
        }

        public DingSystemNotification.Builder setFlags(int flags) {
            return (DingSystemNotification.Builder) super.setFlagBits(flags);
        }

        public DingSystemNotification.Builder setContentIntent(PendingIntent contentIntent) {
            return (DingSystemNotification.Builder) super.setPendingContentIntent(contentIntent);
        }

        public DingSystemNotification.Builder setVibratePattern(long[] vibratePattern) {
            return (DingSystemNotification.Builder) super.setVibrateValues(vibratePattern);
        }

        public DingSystemNotification.Builder setSound(Uri sound, int streamType) {
            return (DingSystemNotification.Builder) super.setSoundUri(sound, streamType);
        }

        public DingSystemNotification.Builder setAutoCancel(boolean autoCancel) {
            return (DingSystemNotification.Builder) super.setAutoCancelFlag(autoCancel);
        }

        /**
         * Factory used by createNotification. It can reach the private constructor because Builder
         * is nested.
         */
        protected DingSystemNotification newInstance(Context context) {
            return new DingSystemNotification(context);
        }

        public DingSystemNotification buildDingNotification() {
            // super.build() goes straight to the base implementation, not to the overriding
            // build() below, which avoids a loop. The cast throws ClassCastException if the base
            // returns any other type.
            return (DingSystemNotification) super.build();
        }

        @Override
        public BaseSystemNotification build() {
            return this.buildDingNotification();
        }

        @Override
        public BaseSystemNotification createNotification(Context context) {
            // Routes creation to newInstance, so instances made through this hook are
            // DingSystemNotification.
            return this.newInstance(context);
        }

        @Override
        public BaseBuilder setIconRes(int iconRes) {
            // Base-named setters forward to the typed ones. For example, setIconRes(x) calls
            // setIcon(x), which runs super.setIconRes(x) once and returns, because a super call
            // does not dispatch back to this override.
            return setIcon(iconRes);
        }

        @Override
        public BaseBuilder setWhenTime(long when) {
            return setWhen(when);
        }

        @Override
        public BaseBuilder setPendingContentIntent(PendingIntent contentIntent) {
            return setContentIntent(contentIntent);
        }

        @Override
        public BaseBuilder setSoundUri(Uri sound, int streamType) {
            return setSound(sound, streamType);
        }

        @Override
        public BaseBuilder setTitleText(CharSequence title) {
            return setTitle(title);
        }

        @Override
        public BaseBuilder setVibrateValues(long[] vibratePattern) {
            return setVibratePattern(vibratePattern);
        }

        @Override
        public BaseBuilder setSubText(CharSequence contentText) {
            return setContentText(contentText);
        }

        @Override
        public BaseBuilder setOngoingFlag(boolean ongoing) {
            return setOngoing(ongoing);
        }

        @Override
        public BaseBuilder setFlagBits(int flags) {
            return setFlags(flags);
        }

        @Override
        public BaseBuilder setAutoCancelFlag(boolean autoCancel) {
            return setAutoCancel(autoCancel);
        }
    }
}
