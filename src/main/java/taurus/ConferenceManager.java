/*
 * Process-wide conference holder built on ConferenceBase, with six volatile boolean flags added
 * that are cleared by the constructor and by reset2. setConference loads a ConferenceObject into
 * the inherited fields, and toConferenceObject builds one back from them. reset2 clears only the
 * flags, while the inherited reset clears only the conference data.
 */
package taurus;

import com.alibaba.android.teleconf.sdk.objects.ConferenceObject;

import java.util.HashSet;

public class ConferenceManager extends ConferenceBase {
    private static final String TAG = ConferenceManager.class.getSimpleName();
    /**
     * Volatile so that the double-checked lock in getInstance never hands out a half-built
     * instance.
     */
    private static volatile ConferenceManager instance;

    private volatile boolean flagOne;
    private volatile boolean flagTwo;
    private volatile boolean flagThree;
    private volatile boolean flagFour;
    private volatile boolean flagFive;
    private volatile boolean flagSix;

    private ConferenceManager() {
        // A new instance starts with every flag false; the conference data is already reset by the
        // ConferenceBase constructor.
        resetFlags();
    }

    public static ConferenceManager getInstance() {
        if (instance == null) {
            synchronized (ConferenceManager.class) {
                if (instance == null) {
                    instance = new ConferenceManager();
                }
            }
        }
        return instance;
    }

    public void setFlagOne(boolean value) {
        flagOne = value;
    }

    public boolean isFlagOne() {
        return flagOne;
    }

    public void setFlagTwo(boolean value) {
        flagTwo = value;
    }
    public boolean isFlagTwo() {
        return flagTwo;
    }
    public void setFlagThree(boolean value) {
        flagThree = value;
    }
    public boolean isFlagThree() {
        return flagThree;
    }

    public void setFlagFour(boolean value) {
        flagFour = value;
    }

    public boolean isFlagFour() {
        return flagFour;
    }

    public void setFlagFive(boolean value) {
        flagFive = value;
    }

    public boolean isFlagFive() {
        return flagFive;
    }

    public void setFlagSix(boolean value) {
        flagSix = value;
    }

    public boolean isFlagSix() {
        return flagSix;
    }

    /**
     * A null object is ignored and leaves the current conference as it is.
     */
    public void setConference(ConferenceObject object) {
        if (object == null) {
            return;
        }
        Logger3.log("tele_conf", TAG, "setConfIdAndOthers " + object.conferenceId);
        // reset runs first so no ids, callees or records from an earlier conference remain.
        // confHostId and duration are not reset, so when the object lacks them they keep their old
        // values.
        reset();
        // status is assigned directly instead of through setStatus, so no status log is written
        // and the termination cleanup is not involved.
        status = ConferenceConstants.STATUS_ONGOING;
        callerNick = object.callerNick;
        confTheme = object.confTheme;
        if (null != object.conferenceId) {
            confId = object.conferenceId;
        }
        if (null != object.callerId) {
            callerId = object.callerId;
        }
        if (null != object.callHost) {
            confHostId = object.callHost;
        }
        if (null != object.calleeIds && object.calleeIds.size() > 0) {
            calleeIds.addAll(object.calleeIds);
        }
        if (null != object.calleeId) {
            calleeId = object.calleeId;
        }
        if (null != object.conversationId) {
            conversationId = object.conversationId;
        }
        if (null != object.startTime) {
            // The object gives seconds and beginTime holds milliseconds: startTime 12 becomes
            // 12000. With no start time, the current clock is used.
            beginTime = object.startTime * 1000L;
        } else {
            beginTime = System.currentTimeMillis();
        }
        if (null != object.duration) {
            // duration is also converted from seconds to milliseconds: 90 becomes 90000.
            duration = object.duration * 1000L;
        }
        if (null != object.confType) {
            confType = object.confType;
        }

        // confTheme and smsContent are copied even when null, unlike the fields above, which are
        // only overwritten when present.
        smsContent = object.smsContent;
    }

    public ConferenceObject toConferenceObject() {
        ConferenceObject object = new ConferenceObject();
        object.conferenceId = confId;
        object.callerId = callerId;
        object.callHost = confHostId;
        if (null != calleeIds && calleeIds.size() > 0) {
            // Going through a HashSet removes duplicate callee ids, so [1, 1, 2] is written as two
            // ids, though their order is not kept.
            HashSet<Long> hashSet = new HashSet<Long>(calleeIds);
            object.calleeIds.clear();
            object.calleeIds.addAll(hashSet);
        }
        object.calleeId = calleeId;
        object.conversationId = conversationId;
        object.callerNick = callerNick;
        object.duration = duration != null ? duration / 1000L : null;
        object.confType = confType;
        object.startTime = beginTime / 1000L;
        object.confTheme = confTheme;
        object.smsContent = smsContent;
        return object;
    }

    /**
     * Clears only the six flags; the conference data stays untouched.
     */
    public void reset2() {
        Logger2.info(TAG, "Reset conference object");
        resetFlags();
    }

    private void resetFlags() {
        flagOne = false;
        flagTwo = false;
        flagThree = false;
        flagFour = false;
        flagFive = false;
        flagSix = false;
    }

    // Call state of the current user in the phone conference, and the checks the call code makes.

    private boolean inCall;
    private boolean hungUp;
    private boolean selfHangup;

    public void setInCall(boolean inCall) {
        this.inCall = inCall;
    }

    public boolean isInCall() {
        return inCall;
    }

    public void setHungUp(boolean hungUp) {
        this.hungUp = hungUp;
    }

    public boolean isHungUp() {
        return hungUp;
    }

    /** The current user hung up himself (rather than being removed). */
    public void setSelfHangup(boolean selfHangup) {
        this.selfHangup = selfHangup;
    }

    public boolean isSelfHangup() {
        return selfHangup;
    }

    public long getCurrentUserId() {
        return ContactUtils.getCurrentUid2();
    }

    /** The caller's name, as the incoming-call views show it. */
    public String getCallerInfo() {
        return getCallerNick();
    }

    /** A conference is being set up, rung or held (not none, ended or failed). */
    public boolean isActive() {
        int status = getStatus();
        return status == ConferenceConstants.STATUS_CREATING || status == ConferenceConstants.STATUS_CALLING
                || status == ConferenceConstants.STATUS_INCOMING || status == ConferenceConstants.STATUS_ONGOING;
    }

    public boolean isInConference() {
        return isConfOnGoing();
    }

    public boolean isRunning() {
        return isConfOnGoing();
    }

    public boolean isConfOngoing() {
        return isConfOnGoing();
    }

    public boolean isConfRunning() {
        return isConfOnGoing();
    }
}
