/*
 * Keeps one shared conference record, built on ConferenceBase's fields, and adds a timestamp, a
 * remark and a flag. toConferenceObject copies the base fields into a new ConferenceObject, and
 * isCallerSelf compares the stored caller with the current user's id.
 */
package taurus;

import com.alibaba.android.teleconf.sdk.objects.ConferenceObject;

import java.util.HashSet;

public class ConferenceInfo2 extends ConferenceBase {

    private static volatile ConferenceInfo2 instance;

    /**
     * Creates the single instance on first use with double-checked locking; the lock is taken on
     * ConferenceManager.class.
     */
    public static ConferenceInfo2 getInstance() {
        if (instance == null) {
            synchronized (ConferenceManager.class) {
                if (instance == null) {
                    instance = new ConferenceInfo2();
                }
            }
        }

        return instance;
    }

    private long timestamp;  // 时间戳
    private String remark;   // remark
    private boolean flagged;

    public ConferenceObject toConferenceObject() {
        ConferenceObject conferenceObject = new ConferenceObject();
        conferenceObject.conferenceId = this.confId;
        conferenceObject.callerId = this.callerId;
        conferenceObject.callHost = this.confHostId;
        // The target collection is cleared first so that it holds only this record's callees.
        conferenceObject.calleeIds.clear();
        if (calleeIds != null && calleeIds.size() > 0) {
            // Copying through a HashSet drops duplicate ids before they are added; a null or empty
            // source leaves the target empty.
            HashSet tmpSet = new HashSet<>(calleeIds);
            conferenceObject.calleeIds.addAll(tmpSet);
        }
        conferenceObject.calleeId = this.calleeId;
        conferenceObject.conversationId = this.conversationId;
        conferenceObject.callerNick = this.callerNick;
        conferenceObject.duration = this.duration;
        conferenceObject.confType = this.confType;
        // beginTime is copied into the object's startTime field.
        conferenceObject.startTime = this.beginTime;
        conferenceObject.confTheme = this.confTheme;
        conferenceObject.smsContent = this.smsContent;
        return conferenceObject;
    }

    public boolean isCallerSelf() {
        // callerId is a boxed Long, so null is checked first and yields false instead of being
        // unboxed.
        return callerId != null && callerId.longValue() == ContactUtils.getCurrentUid2();
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Stores the given string unchanged as the remark that getRemark returns.
     */
    public void decodeRecordList(String remark) {
        this.remark = remark;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    // The call's host and timing as the VoIP call code records them, and the names it uses for the
    // base fields.

    private long creatorUid;
    private String hostNick;
    private String hostMediaId;
    private long startTime;
    private long endTime;

    public void setCallerId(long callerId) {
        setConfCallerId(callerId);
    }

    public void setCallerUid(long callerUid) {
        setConfCallerId(callerUid);
    }

    public long getCallerUid() {
        return getCallerId();
    }

    public void setCallerNick(String callerNick) {
        setConfCallerNick(callerNick);
    }

    public void setCallerMediaId(String callerMediaId) {
        setConfCallerMediaId(callerMediaId);
    }

    public void setHostId(long hostId) {
        setConfHostId(hostId);
    }

    public void setHostUid(long hostUid) {
        setConfHostId(hostUid);
    }

    public long getHostId() {
        return getConfHostId();
    }

    public void setConferenceId(long conferenceId) {
        setConfId(conferenceId);
    }

    public long getConferenceId() {
        return getConfId();
    }

    public void setCreatorUid(long creatorUid) {
        this.creatorUid = creatorUid;
    }

    public long getCreatorUid() {
        return creatorUid;
    }

    public void setHostNick(String hostNick) {
        this.hostNick = hostNick;
    }

    public String getHostNick() {
        return hostNick;
    }

    public void setHostMediaId(String hostMediaId) {
        this.hostMediaId = hostMediaId;
    }

    public String getHostMediaId() {
        return hostMediaId;
    }

    /**
     * Whether this user placed the call (false for an incoming one): the same flag that the VoIP
     * conference screen records with setFlagged and reads back as its "from" extra.
     */
    public void setOutgoing(boolean outgoing) {
        setFlagged(outgoing);
    }

    /** The "from" extra of the VoIP conference screen: whether this user placed the call. */
    public boolean isFrom() {
        return isFlagged();
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setState(int state) {
        setStatus(state);
    }

    public boolean isFlagChecked() {
        return isFlagged();
    }

    /** A conference is being set up, rung or held (not none, ended or failed). */
    public boolean isActive() {
        int status = getStatus();
        return status == ConferenceConstants.STATUS_CREATING || status == ConferenceConstants.STATUS_CALLING
                || status == ConferenceConstants.STATUS_INCOMING || status == ConferenceConstants.STATUS_ONGOING;
    }

    public boolean isInfoActive() {
        return isActive();
    }

    public boolean isRunning() {
        return isConfOnGoing();
    }

    public boolean isConferenceOngoing() {
        return isConfOnGoing();
    }

    public boolean isInConference() {
        return isConfOnGoing();
    }
}
