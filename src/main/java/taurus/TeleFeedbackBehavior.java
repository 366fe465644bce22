/*
 * After a conference behavior is marked ready, this decides whether to show a post-call feedback
 * dialog and which feedback id it uses. setSession stores the session, reads the maximum show
 * count from a feature flag and registers for lock-status callbacks, which do nothing here.
 * markReady leads to showFeedbackDialog. That method picks an id from the call type and a random
 * index, then gates on shouldShowFeedback. The gate checks a per-user-id dedupe key, the
 * quick-recall quota, the member count, the show cap and a sampling ratio, and a passing dialog is
 * posted 1.5 s later. showTimes and maxShowTimes are static, so every instance in the process
 * shares them.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.mozisdk.conf.ConfInfo;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.dingtalk.feedback.FeedbackCallback;
import com.alibaba.dingtalk.feedback.FeedbackInterface;
import com.selrovel.protocol.android.LWP;

import java.math.BigInteger;
import java.util.List;
import java.util.Random;

public class TeleFeedbackBehavior extends BaseConfBehavior implements IConfSession.LockStatusListener {
    private static final String TAG = "TeleFeedbackBehavior";
    private static final String ID_102 = "102";
    private static final String ID_152 = "152";

    /**
     * Each pair holds two alternatives. pickFeedbackId takes element 0 or 1 with equal chance.
     */
    private static final String[] DIRECT_CALL_IDS = new String[]{"9", "26"};
    private static final String[] DIRECT_QUICK_IDS = new String[]{"10", "27"};
    private static final String[] DIRECT_LOCKED_IDS = new String[]{"11", "28"};
    private static final String[] DIRECT_LOCKED_QUICK_IDS = new String[]{"12", "29"};
    private static final String[] PSTN_IDS = new String[]{"13", "30"};
    private static final String[] VIDEO_IDS = new String[]{"15", "32"};
    private static final String[] VIDEO_QUICK_IDS = new String[]{"16", "33"};
    private static final String[] VIDEO_LOCKED_IDS = new String[]{"17", "34"};

    // 反馈最多弹出的次数
    private static int maxShowTimes = 1;
    /**
     * The count is shared by the whole process. It is raised only on the ratio-sampled path in
     * shouldShowFeedback and is never reset here.
     */
    private static int showTimes = 0;

    private boolean recallGranted;
    private IConfSession confSession;

    public TeleFeedbackBehavior() {
        super();
    }

    @Override
    public void setSession(IConfSession currentSession) {
        super.setSession(currentSession);
        this.confSession = currentSession;
        String maxTimes = ConferenceFeatureFlags.getCommonConfFeedbackMaxTimes();
        // If the flag value does not parse, the exception is swallowed and the earlier value
        // stays, which starts at 1.
        try {
            maxShowTimes = Integer.parseInt(maxTimes);
        } catch (Exception ignored) {
        }
        if (this.confSession != null) {
            this.confSession.addLockStatusListener(this);
        }

    }


    @Override
    public void onLockInfoChange(String key, String info) {
    }

    @Override
    public void onLockStatusChange(ConfInfo.LockStatus oldValue, ConfInfo.LockStatus newValue) {
    }

    @Override
    public void markReady() {
        super.markReady();
        if (ConfUtils2.isConfEndActionDisabled(confSession)) {
            Logger6.log(TAG, "onDestroy conf end action disabled");
            return;
        }
        if (FeedbackInterface.getInterfaceImpl().isModuleEnabled()) {
            showFeedbackDialog();
        }
    }

    private void showFeedbackDialog() {
        // The value is the session's local user id. It feeds the log and is passed as the dialog's
        // second argument.
        final String confId = confSession.getLocalUserId();
        final String feedbackId = pickFeedbackId(confSession);
        // A null id means no known call type matched. In that case the dedupe key in
        // shouldShowFeedback is never written.
        if (feedbackId == null) {
            DDLog.b(TAG, "Feedback id is null with confId = [" + confId + "]");
            return;
        }
        if (!shouldShowFeedback()) {
            DDLog.b(TAG, "Should not show feedback.");
            return;
        } else {
            // Marking ID_102 as shown here, before the delayed dialog actually appears, keeps
            // pickFeedbackId from choosing it again.
            if (ID_102.equals(feedbackId)) {
                ConfSettings.setFaceBeautyAdvanceFeedbackShow(true);
            }
        }
        MainHandler2.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                FeedbackInterface.getInterfaceImpl().showFeedbackDialogFragment(
                        feedbackId,
                        confId,
                        null,
                        new FeedbackCallback() {
                            @Override
                            public void onCompletion(Code code, String msg) {
                                DDLog.b(TAG, StringUtils2.concat(
                                        new String[]{"Tele feedback complete with code = [", code.name(), "], msg = [", msg, "]."}));
                            }
                        }
                );
            }
        }, 1500L);
    }

    private String pickFeedbackId(IConfSession confSession) {
        recallGranted = false;
        int index = (new Random()).nextBoolean() ? 1 : 0;
        // The checks run in a fixed order: audio talk, video talk, PSTN, then cloud call. A single
        // audio talk uses the locked arrays, and any call with quick recall uses the quick
        // variant. Each isQuickRecallEnabled() call here can use up recall quota.
        if (ConfUtils2.isAudioTalk(confSession)) {
            if (ConfUtils2.isAudioTalkSingle(confSession)) {
                return isQuickRecallEnabled() ? DIRECT_LOCKED_QUICK_IDS[index] : DIRECT_LOCKED_IDS[index];
            }
            return isQuickRecallEnabled() ? DIRECT_QUICK_IDS[index] : DIRECT_CALL_IDS[index];
        }

        if (ConfUtils2.isVideoTalk(confSession)) {
            // ID_102 wins while the advanced face-beauty flag is set and its feedback has not yet
            // been shown. After that the normal ids are used.
            if (ConfSettings.isFaceBeautyAdvanceUsedFlag()
                    && !ConfSettings.isFaceBeautyAdvanceFeedbackShow()) {
                return ID_102;
            }
            return isQuickRecallEnabled() ? VIDEO_QUICK_IDS[index] : VIDEO_IDS[index];
        }

        if (ConfUtils2.isPstnConf(confSession)) {
            return PSTN_IDS[index];
        }
        if (ConfUtils2.isCloudCall(confSession)) {
            if (ConfSettings.isFaceBeautyAdvanceUsedFlag()
                    && !ConfSettings.isFaceBeautyAdvanceFeedbackShow()) {
                return ID_102;
            }
            return ID_152;
        }
        return null;
    }

    private Boolean shouldShowFeedback() {
        Boolean isShow = false;
        int teleRatio = 0;
        int confid = 0;
        String confstr = null;

        // The length of at least 6 is required because the sampling step below takes the last six
        // characters of the local user id.
        if (confSession == null || confSession.getLocalUserId() == null || confSession.getLocalUserId().length() < 6 || confSession.getStatistics() == null) {
            return isShow;
        }

        // Only sessions that spent time in Running qualify.
        if (confSession.getStateDuration(IConfSession.ConfState.Running) <= 0) {
            DDLog.d(TAG, "config running time =" + confSession.getStateDuration(IConfSession.ConfState.Running));
            return isShow;
        }

        // Classroom, live and webinar sessions always fall through to false.
        if (!ClassroomExtensionUtils.isClassroomSession(confSession)
                && !ConfUtils2.isLiveSession(confSession) && !ConfUtils2.isWebinarSession(confSession)) {
            final String lastConfId = AnrFixManager.getString("k_last_feedback_confid");
            // The id is stored before any later check can reject it. So only the first evaluation
            // for a given local user id can ever return true.
            if (confSession.getLocalUserId().equals(lastConfId)) {
                return false;
            }
            AnrFixManager.putString("k_last_feedback_confid", confSession.getLocalUserId());

            // Quick recall returns true without checking member count, show cap or ratio, and it
            // does not raise showTimes.
            if (recallGranted || isQuickRecallEnabled()) {
                return true;
            }

            if (ConferenceFeatureFlags.isInvokeFrequentOptimize()) {
                int size = ConfMemberUtils2.getTotalMemberCount(confSession);
                if (size < 2) {
                    DDLog.d(TAG, "need least two member");
                    return isShow;
                } else {
                    DDLog.d(TAG, "member size" + size);
                }
            } else {
                List<ConfMember> memberList = confSession.filterMembers(null);
                if (memberList == null || memberList.size() < 2) {
                    DDLog.d(TAG, "need least two member");
                    return isShow;
                } else {
                    DDLog.d(TAG, "member size" + memberList.size());
                }
            }

            // The cap applies only to cloud calls, PSTN calls and video talks.
            if (showTimes >= maxShowTimes) {
                if (ConfUtils2.isCloudCall(confSession) || ConfUtils2.isPstnConf(confSession)
                        || ConfUtils2.isVideoTalk(confSession)) {
                    DDLog.d(TAG, "hasShowTimes:" + showTimes + " maxShowTimes:" + maxShowTimes);
                    return isShow;
                }
            }

            // The ratio comes from the first call type that matches with a positive flag. If none
            // matches, it stays 0 and the dialog is rejected.
            if (ConfUtils2.isVideoTalk(confSession)
                    && ConferenceFeatureFlags.getTeleVideoTalkCommonFeedbackRatio() > 0) {
                teleRatio = ConferenceFeatureFlags.getTeleVideoTalkCommonFeedbackRatio();
            } else if (ConfUtils2.isCloudCall(confSession)
                    && ConferenceFeatureFlags.getTeleVideoConfCommonFeedbackRatio() > 0) {
                teleRatio = ConferenceFeatureFlags.getTeleVideoConfCommonFeedbackRatio();
            } else if (ConfUtils2.isPstnConf(confSession)
                    && ConferenceFeatureFlags.getTeleAudioConfCommonFeedbackRatio() > 0) {
                teleRatio = ConferenceFeatureFlags.getTeleAudioConfCommonFeedbackRatio();
            }
            DDLog.d(TAG, "config teleRatio" + teleRatio);
            if (teleRatio <= 0) {
                return isShow;
            }

            // The last six characters are parsed as hex and reduced mod 10000, then compared with
            // the ratio, which acts as a share out of 10000. Example: a suffix of "00a1b2" gives
            // 41394, then 1394, so the dialog shows only when teleRatio > 1394.
            confstr = confSession.getLocalUserId().substring(confSession.getLocalUserId().length() - 6);
            int num = parseConfMatchValue(confstr);
            if (num == -1) {
                return isShow;
            } else {
                confid = num % 10000;
                DDLog.d(TAG, "confstr" + confSession.getLocalUserId() + "confid" + num + "teleRatio" + teleRatio + "confMatchValue" + confid);
                if (confid >= 0 && confid < teleRatio) {
                    showTimes++;
                    return true;
                }

                return isShow;
            }
        }

        return false;

    }

    /**
     * 判断该会话类型是否开启了反馈
     */
    public static Boolean canRecallSession(IConfSession session) {
        // This depends only on the session type and the flags, with no stored state. Audio talk
        // qualifies only through the recall flag, while video talk qualifies through either the
        // recall flag or a positive ratio.
        Boolean canRecall = false;
        if (session == null) {
            return canRecall;
        }
        if (ConfUtils2.isAudioTalk(session) && ConferenceFeatureFlags.isRecallFeedbackEnable()) {
            return true;
        }
        if (ConfUtils2.isVideoTalk(session)
                && (ConferenceFeatureFlags.isTeleVideoTalkRecallFeedbackEnable()
                || ConferenceFeatureFlags.getTeleVideoTalkCommonFeedbackRatio() > 0)) {
            return true;
        }
        if (ConfUtils2.isPstnConf(session)
                && ConferenceFeatureFlags.getTeleAudioConfCommonFeedbackRatio() > 0) {
            return true;
        }
        if (ConfUtils2.isCloudCall(session)
                && ConferenceFeatureFlags.getTeleVideoConfCommonFeedbackRatio() > 0) {
            return true;
        }
        return canRecall;
    }

    /**
     * 判断是否是recallthrough
     */
    private Boolean isQuickRecallEnabled() {
        // "identify_quick_recall" is set to "1" by the talk behaviors' checkQuickRecall when a
        // talk restarts soon after the last one. Any call that reaches checkRecallQuota and passes
        // writes storage and uses one unit of quota.
        boolean quickRecall = confSession.getStatistics() != null
                && StringUtils3.equalsSafe(confSession.getStatistics().getValue("identify_quick_recall"), "1");
        if (quickRecall) {
            if (ConfUtils2.isAudioTalk(confSession) && ConferenceFeatureFlags.isRecallFeedbackEnable()) {
                return checkRecallQuota(true);
            } else if (ConfUtils2.isVideoTalk(confSession) && ConferenceFeatureFlags.isTeleVideoTalkRecallFeedbackEnable()) {
                return checkRecallQuota(false);
            }
        }

        if (ConfUtils2.isVideoTalk(confSession)) {
            DDLog.d(TAG, "isTeleRecall quick_recall" + quickRecall + "isTeleVideoTalkFeedbackEnable" + ConferenceFeatureFlags.isTeleVideoTalkRecallFeedbackEnable());
        }

        return false;
    }

    private boolean checkRecallQuota(boolean voiceMode) {
        // The stored value has the form "serverTime#count". A missing value or one without exactly
        // two parts counts as time 0 and count 0.
        String key = voiceMode ? "k_last_audio_talk_feedback_time_and_count" : "k_last_video_talk_feedback_time_and_count";
        String value = AnrFixManager.getString(key);

        long recallTime = 0, recallCount = 0;
        if (!TextUtils.isEmpty(value)) {
            String[] array = value.split("#");
            if (array != null && array.length == 2) {
                recallTime = ConvertUtil2.toLong(array[0]);
                recallCount = ConvertUtil2.toLong(array[1]);
            }
        }
        long grayCount = voiceMode ? ConferenceFeatureFlags.getAudioTalkRedailFeedbackCount() : ConferenceFeatureFlags.getVideoTalkRedailFeedbackCount();

        // Example: stored "T#2" with grayCount 3 on the same day gives 2 < 3, so "now#3" is
        // written and true is returned; the next call that day fails. On a different day the count
        // restarts at 0, so it is granted whenever grayCount > 0 and "now#1" is written.
        if (DateFormatHelper.isSameDay(recallTime, LWP.currentServerTime())) {
            if (recallCount >= grayCount) {
                DDLog.d(TAG, "isTeleRecall isSameDay recallCount" + recallCount + "grayCount" + grayCount);
                return false;
            }
        } else {
            recallCount = 0;
            if (recallCount >= grayCount) {
                DDLog.d(TAG, "isTeleRecall notSameDay recallCount" + recallCount + "grayCount" + grayCount);
                return false;
            }
        }
        AnrFixManager.putString(key, StringUtils3.concat(String.valueOf(LWP.currentServerTime()), "#", String.valueOf(recallCount + 1)));

        recallGranted = true;
        return true;
    }

    /**
     * Parses a hex string and keeps the low 32 bits through intValue(). Null or non-hex input
     * returns -1. Six hex digits reach at most 16777215, so from shouldShowFeedback a -1 can only
     * mean a parse failure.
     */
    public static int parseConfMatchValue(String confShortStr) {
        try {
            BigInteger bigInteger = new BigInteger(confShortStr, 16);
            return bigInteger.intValue();
        } catch (Exception e) {
            DDLog.d(TAG, e.toString());
            return -1;
        }
    }
}
