/*
 * Foreground service that keeps an ongoing notification for the current conference session. Each
 * start takes the current session from ConfEngine, posts the notification and listens for state
 * changes. The service stops itself when there is no session or when the session reaches Ended.
 * FlutterSwitch decides whether TeleConfMoziHelper or a NotificationCompat builder makes the
 * notification; both take their title and text from fillTitleAndText.
 */
package com.alibaba.android.teleconf.mozi.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.notification.DtChannel;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.doraemon.utils.PendingIntentUtils;

import taurus.ChannelRegistry;
import taurus.ConfEngine;
import taurus.ConfSessionUtil;
import taurus.ConfUtils2;
import taurus.ContactUtils;
import taurus.FlashConfUtils;
import taurus.FlutterSwitch;
import taurus.LongParser;
import taurus.Filter3;
import taurus.PermissionUtils;
import taurus.StringHelper;
import taurus.TeleConfMoziHelper;
import taurus.TeleConfResources;
import taurus.Logger6;
import taurus.TeleNotificationHelper;
import taurus.VideoConfNavigator;

public class TeleMoziForegroundService extends Service implements IConfSession.StateListener {
    private static final String TAG = "TeleMoziForegroundService";

    private IConfSession session;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // A repeated start may switch to another session, so the listener is removed from the old
        // one first to avoid callbacks from two sessions.
        if (this.session != null) {
            this.session.removeStateListener(this);
        }

        session = ConfEngine.getInstance().getCurrentSession();
        // The notification is posted even when session is null, before stopSelf, so every start
        // enters the foreground state. The fixed id makes each start replace the same notification
        // rather than add one.
        startForeground(166925, buildNotification(session));
        if (session == null) {
            this.stopSelf();
        } else {
            session.addStateListener(this);
        }
        // The system will not recreate this service after killing it; a new start is needed.
        return START_NOT_STICKY;
    }

    private Notification buildNotification(IConfSession session) {
        Logger6.log(TAG, "buildNotification: " + PermissionUtils.isNotificationEnabledForChannel(this, DtChannel.Mute, 2));

        if (FlutterSwitch.isEnabled()) {
            // Index 0 receives the title and index 1 the text; with a null session both stay empty
            // strings.
            final String[] notificationContent = new String[] { "", "" };
            fillTitleAndText(session, notificationContent);
            return TeleConfMoziHelper.buildNotification(this, notificationContent[0], notificationContent[1], session);
        } else {

            NotificationCompat.Builder builder = TeleNotificationHelper.createBuilder(this);
            applyNotificationText(session, builder);
            builder.setChannelId(ChannelRegistry.getInstance().getChannelId(DtChannel.Mute));
            builder.setContentIntent(PendingIntent.getActivity(this, TeleNotificationHelper.REQUEST_CODE, VideoConfNavigator.getInstance().buildVideoConfIntent2(this, session), PendingIntentUtils.addMutableFlags(PendingIntent.FLAG_UPDATE_CURRENT,false)));

            Notification notification = builder.build();
            // FLAG_NO_CLEAR keeps clear-all from removing the notification.
            notification.flags |= Notification.FLAG_NO_CLEAR;
            return notification;
        }
    }

    private void applyNotificationText(IConfSession session, NotificationCompat.Builder builder) {
        if (session == null || builder == null) {
            return;
        }
        final String[] nofactionContent = new String[] { "", "" };
        fillTitleAndText(session, nofactionContent);
        builder.setContentTitle(nofactionContent[0]);
        builder.setContentText(nofactionContent[1]);
        builder.setTicker(nofactionContent[1]);
    }

    /**
     * Fills the two-slot array in place, and writes nothing if the session is null or the array
     * does not hold exactly two slots. One-to-one talks use the first member who is not self. With
     * a profile for that member, a video talk gives the nick as title and the video-talk ongoing
     * string as text; without one, the ongoing string becomes the title and the click-to-go prompt
     * the text. Conferences use the subject as title when one is set, otherwise the ongoing string
     * with that prompt.
     */
    private void fillTitleAndText(IConfSession session, String[] contenxtAndText) {
        if (session == null || contenxtAndText == null || contenxtAndText.length != 2) {
            return;
        }

        String title;
        String text;
        if (ConfUtils2.isTalkSession(session)) {
            final ConfMember firstUser = session.findMember(new Filter3<ConfMember>() {
                @Override
                public boolean filter(ConfMember item) {
                    return isNotSelf(item);
                }

                public boolean isNotSelf(ConfMember member) {
                    return member != null && !member.isSelf();
                }
            });
            UserProfileObject userProfile = null;
            if (firstUser != null) {
                userProfile = ContactUtils.getUserProfile2(LongParser.parse(firstUser.getUid()));
            }
            String ongoing = getString(ConfUtils2.isVideoTalk(session) ? TeleConfResources.StringIds.dt_video_talk_ongoing_notification : TeleConfResources.StringIds.dt_audio_talk_ongoing_notification);
            if (userProfile == null) {
                title = ongoing;
                text = getString(TeleConfResources.StringIds.dt_conf_click_to_going);
            } else {
                title = userProfile.nick;
                text = ongoing;
            }
        } else if (session.getConfInfo() == null || StringHelper.isEmpty(session.getConfInfo().getSubject())) {
            title = getOngoingText(session);
            text = getString(TeleConfResources.StringIds.dt_conf_click_to_going);
        } else {
            title = session.getConfInfo().getSubject();
            text = getOngoingText(session);
        }

        contenxtAndText[0] = title;
        contenxtAndText[1] = text;
    }


    private String getOngoingText(IConfSession session) {
        String text;
        // Flash conferences get the audio wording even when they are not flagged as audio
        // conferences.
        if (ConfSessionUtil.isLocalSharing(session) || FlashConfUtils.isFlashConfSession(session)) {
            text = getString(TeleConfResources.StringIds.dt_audio_conf_ongoing_notification);
        } else {
            text = getString(TeleConfResources.StringIds.dt_video_conf_ongoing_notification);
        }
        return text;
    }

    @Override
    public void onStateChange(IConfSession.ConfState confState, IConfSession.ConfState confState1) {
        // Only the second argument is checked. Reaching Ended stops the service, and clearing
        // session keeps onDestroy from removing the listener again.
        if (confState1 == IConfSession.ConfState.Ended) {
            this.stopSelf();
            if (session != null) {
                session.removeStateListener(this);
            }
            session = null;
        }
    }

    @Override
    public void onDestroy() {
        if (session != null) {
            session.removeStateListener(this);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent i) {
        return null;
    }
}
