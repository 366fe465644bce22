/*
 * Shows work-message system notifications. The icon is the app's own launcher icon, read from
 * PackageManager, and on Android 8.0 and later the channel is the work-message channel. The nested
 * Builder overrides each base setter only to return Builder instead of the base type, so call
 * chains keep the subtype and build() yields a WorkMsgSystemNotification.
 */
package com.alibaba.taurus.android.notification.core.workMsg;

import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.alibaba.dinggov.notification.system.BaseSystemNotification;

import taurus.Logger8;
import taurus.TaurusNotificationChannels;

public class WorkMsgSystemNotification extends BaseSystemNotification {
    private static final String TAG = "WorkMsgSystemNotification";
    /**
     * Protected, so instances come from the Builder's createNotification.
     */
    protected WorkMsgSystemNotification(Context context) {
        super(context);
    }

    @Override
    public int getIcon(){
        // Reads the app's icon from its own ApplicationInfo. If the package lookup fails, it logs
        // and returns 0.
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            return info.icon;
        } catch (PackageManager.NameNotFoundException e) {
            Logger8.e("TaurusIm", TAG, "getApplicationInfo:", e);
        }
        return 0;

    }

    @Override
    public String getChannelId() {

        // Notification channels exist only from API 26 (O); older versions keep the base class
        // value.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            return TaurusNotificationChannels.getWorkMsgChannel().getId();
        }
        return super.getChannelId();
    }


    public static class Builder extends BaseBuilder{

        public Builder(Context context) {
            super(context);
        }

        @Override
        public WorkMsgSystemNotification createNotification(Context context) {
            return new WorkMsgSystemNotification(context);
        }
        @Override
        public WorkMsgSystemNotification build(){
            // The cast succeeds only if super.build() returns the object made by
            // createNotification above.
            return  (WorkMsgSystemNotification) super.build();
        }

        @Override
        public  Builder setIcon(final int icon){
            // Each setter delegates to the base and casts the result to Builder; the cast holds
            // only while the base setter returns this builder.
            return (Builder)super.setIcon(icon);
        }

        @Override
        public Builder setWhen(final long when){
            return (Builder)super.setWhen(when);
        }
        @Override
        public Builder setOngoing(final boolean ongoing){
            return (Builder)super.setOngoing(ongoing);
        }
        @Override
        public Builder setTitle(CharSequence title){
            return (Builder)super.setTitle(title);
        }
        @Override
        public Builder setContentText(CharSequence contentText){
            return (Builder)super.setContentText(contentText);
        }

        @Override
        public Builder setColor(final int color){
            return (Builder)super.setColor(color);
        }
        @Override
        public Builder setContentIntent(final PendingIntent intent){
            return (Builder)super.setContentIntent(intent);
        }

        @Override
        public Builder setVibrate(long[] pattern){
            return (Builder)super.setVibrate(pattern);
        }

        @Override
        public Builder setSound(Uri sound, int audioStreamType){
            return (Builder)super.setSound(sound, audioStreamType);

        }
        @Override
        public Builder setAutoCancel(boolean autoCancel){
            return (Builder)super.setAutoCancel(autoCancel);
        }



    }
}
