/*
 * Handles the quick-recall bookkeeping for video talks. On start it compares the shared
 * last-talk record with the current own uid and server time, and marks the session statistics when
 * the talk restarts within the video interval. On markReady, for sessions that reached Running, it
 * writes a new record. Unlike the audio behavior it registers no listeners, and ownMember is
 * captured once in setSession.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.selrovel.protocol.android.LWP;

public class TeleVideoTalkBehavior extends BaseConfBehavior {

    private static final String TAG = "TeleVideoTalkBehavior";
    private ConfMember ownMember;
    private IConfSession confSession;

    @Override
    public void setSession(IConfSession currentSession) {
        super.setSession(currentSession);
        this.confSession = currentSession;
        if (this.confSession != null) {
            this.ownMember = this.confSession.getLocalMember();
        }
    }

    private void checkQuickRecall() {
        // This matches the audio version except that it uses the video interval flag. The record
        // holds only uid and time, so a record written by an audio talk also counts here.
        if (!ConfUtils2.isVideoTalk(confSession)) {
            return;
        }
        String av_talk = AnrFixManager.getString("k_last_av_talk_record");
        if (TextUtils.isEmpty(av_talk)) {
            return;
        }
        String[] ss = av_talk.split("#");
        if (ss != null && ss.length >= 2) {
            final String lastOwnUid = ss[0];
            final long lastTalkStartTime = ConvertUtil2.toLong(ss[1]);
            final long quickInterval = ConvertUtil2.toLong(ConferenceFeatureFlags.getVideoTalkQuickRecallInterval());
            DDLog.d(TAG, StringUtils3.concat(
                    new String[]{"feedback- checkQuickRecall, lastConf=", av_talk}));

            if (ownMember != null
                    && StringUtils3.equalsSafe(ownMember.getUid(), lastOwnUid)
                    && (LWP.currentServerTime() - lastTalkStartTime) < quickInterval) {
                DDLog.d(TAG, StringUtils3.concat(
                        new String[]{"feedback- markQuickRecall: ", confSession.getLocalUserId()}));
                confSession.getStatistics().putValue("identify_quick_recall", "1");
            }
        }

    }

    private void saveTalkRecord() {
        // The key is written by the audio behavior too, so the newest talk of either kind replaces
        // the record.
        if (ownMember != null && ConfUtils2.isVideoTalk(confSession)) {
            AnrFixManager.putString(
                    "k_last_av_talk_record",
                    StringUtils3.concat(new String[]{
                            ownMember.getUid(), "#", String.valueOf(LWP.currentServerTime())}));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!ConfUtils2.isVideoTalk(confSession)) {
            return;
        }
        checkQuickRecall();
        DDLog.d(TAG, "onTalkRunning playVibrator");
    }

    @Override
    public void markReady() {
        super.markReady();
        // Only sessions that spent time in Running leave a record, so a failed call does not
        // trigger a later quick-recall match.
        if (confSession != null && confSession.getStateDuration(IConfSession.ConfState.Running) > 0) {
            saveTalkRecord();
        }
    }

}
