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
}
