/*
 * Holds the data of one telephone conference (ids, caller and callee details, timing, mute flag,
 * member records and callee users) and the status that governs it. The constructor calls reset, so
 * the lists are never null and the ids start at -1. Status changes go through the synchronized
 * setStatus; moving to STATUS_TERMINATED clears the member list (unless kept), the callee list and
 * the conversation id. The record and callee-user list setters accept data only while
 * isConfOnGoing is true, so the status and valid conf and caller ids must be set first. Private
 * helpers turn these lists into Base64 text using Java serialization and turn such text back into
 * lists.
 */
package taurus;

import android.util.Base64;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.teleconf.data.TeleMemberRecord;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * refer to {@link taurus.ConferenceManager} and {@link taurus.ConferenceState}
 */
public class ConferenceBase {
    private static final String TAG = ConferenceBase.class.getSimpleName();

    protected int confType;
    /**
     * Volatile so that unsynchronized reads, such as the one ConferenceManager makes, see the
     * latest value; writes through setStatus are also synchronized.
     */
    protected volatile int status;
    protected String confTheme;
    protected String smsContent;
    /**
     * The 0 here never lasts, because the constructor's reset sets confId, callerId and calleeId
     * to -1.
     */
    protected Long confId = 0L;
    protected Long confHostId = 0L;
    protected Long callerId = 0L;
    protected String conversationId;
    protected Long duration;
    protected Long calleeId = 0L;
    protected String callerMediaId;
    protected String callerNick;
    protected long beginTime;
    protected boolean allMute;
    /**
     * These three lists are created once in reset and afterwards only cleared or refilled, so
     * references handed out by the getters stay attached to this object.
     */
    protected List<TeleMemberRecord> recordList;
    protected List<Long> calleeIds;
    protected List<UserIdentityObject> calleeUserList;

    public ConferenceBase() {
        // Must run before anything else so that setConfCalleeIds, which calls clear on calleeIds
        // without a null check, never meets a null list.
        reset();
    }

    protected void reset() {
        Logger2.info(TAG, "reset data");
        // -1 acts as the "no conference" value: isValid needs both confId and callerId above zero,
        // so after reset isConfOnGoing is always false.
        confId = -1L;
        callerId = -1L;
        calleeId = -1L;
        conversationId = null;
        callerNick = null;
        confType = 0;
        allMute = false;
        // reset leaves confTheme, smsContent, confHostId, duration and callerMediaId unchanged, so
        // those keep whatever the last conference set.
        status = ConferenceConstants.STATUS_TERMINATED;
        beginTime = -1L;

        // Clearing the existing list instead of creating a new one keeps any list reference handed
        // out earlier pointing at the live data.
        if (calleeIds == null) {
            calleeIds = new ArrayList<Long>();
        } else {
            calleeIds.clear();
        }

        if (recordList == null) {
            recordList = new ArrayList<TeleMemberRecord>();
        } else {
            recordList.clear();
        }

        if (calleeUserList == null) {
            calleeUserList = new ArrayList<UserIdentityObject>();
        } else {
            calleeUserList.clear();
        }
    }

    public synchronized void setStatus(int newStatus) {
        setStatus(newStatus, true);
    }

    public synchronized void setStatus(int newStatus, boolean clearRecord) {
        // Setting the current status again does nothing, so the termination cleanup below runs
        // only when the status actually changes to STATUS_TERMINATED, not on repeated calls.
        if (this.status == newStatus) {
            return;
        }
        Logger2.info(TAG, "setStatus " + newStatus);
        this.status = newStatus;
        // On termination the member records (when clearRecord is true) and callee users are
        // cleared, the notification proxy's onShow is called, the mute flag goes off and
        // conversationId becomes null; the conf and caller ids stay as they are.
        if (this.status == ConferenceConstants.STATUS_TERMINATED) {
            Logger3.log("tele_conf", TAG, "setStatus TERMINATED, conf " + confId);
            if (clearRecord) {
                clearRecordList();
            }
            clearCalleeUserList();
            TeleNotificationListenerProxy.getInstance().onShow();
            allMute = false;
            conversationId = null;
        }
    }

    /**
     * Synchronized together with setStatus, so a read cannot run while a status change and its
     * cleanup are in progress.
     */
    public synchronized int getStatus() {
        Logger2.info(TAG, "get, mStatus " + status);
        return status;
    }

    /**
     * Example: status ONGOING with confId 42 and callerId 7 gives true; the same status with
     * confId -1 (the value after reset) gives false.
     */
    public boolean isConfOnGoing() {
        if (getStatus() == ConferenceConstants.STATUS_ONGOING
                && isValid()) {
            Logger2.info(TAG, "isConfOnGoing, true");
            return true;
        }
        Logger2.info(TAG, "isConfOnGoing, false");
        return false;
    }

    public void setBeginTime(long beginTime) {
        Logger2.info(TAG, "setBeginTime " + beginTime);
        this.beginTime = beginTime;
    }

    public long getBeginTime() {
        Logger2.info(TAG, "get, mBeginTime " + beginTime);
        return this.beginTime;
    }

    public void setConfId(long confId2) {
        Logger2.info(TAG, "setConfId " + confId2);
        this.confId = confId2;
    }

    public long getConfId() {
        // confId is a boxed Long, so a null value is reported as -1 instead of causing an unboxing
        // failure.
        long confId2 = confId == null ? -1L : confId;
        Logger2.info(TAG, "get, getConfId " + confId2);
        return confId2;
    }

    public void setConfType(int confType2) {
        Logger2.info(TAG, "initConf " + confType2);
        confType = confType2;
    }

    public int getConfType() {
        Logger2.debug(TAG, "get, mConfType " + confType);
        return this.confType;
    }

    public void setConfTheme(String confTheme) {
        this.confTheme = confTheme;
    }

    public String getConfTheme() {
        return this.confTheme;
    }

    public void setConfCallerId(long callerId) {
        Logger2.info(TAG, "setConfCallerId " + callerId);
        this.callerId = callerId;
    }

    public long getCallerId() {
        Logger2.info(TAG, "get, mCallerId " + callerId);
        return callerId != null ? callerId : -1;
    }

    public void setConfHostId(long confHostId2) {
        Logger2.debug(TAG, "setConfHostId " + confHostId2);
        confHostId = Long.valueOf(confHostId2);
    }

    public long getConfHostId() {
        Logger2.info(TAG, "get mConfHost " + confHostId);
        return confHostId != null ? confHostId : -1;
    }

    public void setConfCalleeId(Long calleeId) {
        Logger2.info(TAG, "setConfCalleeId " + calleeId);
        this.calleeId = calleeId;
    }

    public void setConfCalleeIds(List<Long> calleeIdsList) {
        // A null or empty argument leaves the current callee ids unchanged, so this method cannot
        // empty the list; only reset clears it.
        if (calleeIdsList == null || calleeIdsList.size() == 0) {
            Logger2.info(TAG, "setConfCalleeIds, list is null or list.size is 0");
            return;
        }
        Logger2.info(TAG, "setConfCalleeIds, lists size " + calleeIdsList.size());
        // Replaces the contents instead of adding to them, so passing [3, 4] after [1, 2] leaves
        // exactly [3, 4].
        calleeIds.clear();
        calleeIds.addAll(calleeIdsList);
    }

    public void setConfCallerNick(String callerNick) {
        Logger2.info(TAG, "setConfCallerNick " + callerNick);
        this.callerNick = callerNick;
    }

    public String getCallerNick() {
        Logger2.info(TAG, "get, mCallerNick " + callerNick);
        return this.callerNick;
    }

    public void setConfCallerMediaId(String callerMediaId) {
        Logger2.info(TAG, "setConfCallerMediaId " + callerMediaId);
        this.callerMediaId = callerMediaId;
    }

    public String getCallerMediaId() {
        Logger2.debug(TAG, "get mCallerMediaId " + callerMediaId);
        return callerMediaId;
    }

    public void setConfDuration(long duration) {
        Logger2.info(TAG, "setConfDuration " + duration);
        this.duration = Long.valueOf(duration);
    }

    public long getConfDuration() {
        Logger2.debug(TAG, "get mConfDuration " + duration);
        return duration != null ? duration : 0L;
    }

    public void setConfAllMute(boolean isAllMute) {
        Logger2.info(TAG, "setConfAllMute " + isAllMute);
        this.allMute = isAllMute;
    }

    public boolean isConfAllMute() {
        Logger2.debug(TAG, "get mConfAllMute " + allMute);
        return this.allMute;
    }

    public void setConfConversationId(String conversationId2) {
        Logger2.info(TAG, "setConfConversationId " + conversationId2);
        this.conversationId = conversationId2;
    }

    public String getConversationId() {
        Logger2.info(TAG, "get, mConversationId " + conversationId);
        return this.conversationId;
    }

    public void setSmsContent(String smsContent) {
        this.smsContent = smsContent;
    }

    public String getSmsContent() {
        return this.smsContent;
    }

    /**
     * Returns the internal list itself, so changes a caller makes to it change this object's
     * state.
     */
    public List<TeleMemberRecord> getRecordList() {
        if (recordList != null) {
            Logger2.info(TAG, "get, recordList, size " + recordList.size());
        }
        return recordList;
    }

    public void clearRecordList() {
        if (recordList != null) {
            recordList.clear();
        }
    }

    public void setRecordList(List<TeleMemberRecord> records) {
        // Empty input is ignored and does not clear the existing records; clearRecordList does
        // that.
        if (records == null || records.size() == 0) {
            return;
        }
        // Records that arrive before the status is ONGOING and the conf and caller ids are valid
        // are dropped without being stored.
        if (!isConfOnGoing()) {
            return;
        }
        Logger2.info(TAG, "set, setConfRecord, size " + records.size());
        if (recordList == null) {
            recordList = new ArrayList<TeleMemberRecord>();
        }
        recordList.clear();
        recordList.addAll(records);
    }

    public List<UserIdentityObject> getCalleeUserList() {
        if (calleeUserList != null) {
            Logger2.info(TAG, "getCalleeUserList, size " + calleeUserList.size());
        }
        return calleeUserList;
    }

    public void clearCalleeUserList() {
        if (calleeUserList != null) {
            calleeUserList.clear();
        }
    }

    /**
     * Same rules as setRecordList: empty input and calls while no conference is ongoing are
     * ignored, otherwise the contents are replaced.
     */
    public void setCalleeUserList(List<UserIdentityObject> callees) {
        if (callees == null || callees.size() == 0) {
            return;
        }
        if (!isConfOnGoing()) {
            return;
        }
        Logger2.info(TAG, "set, setCalleeUserList, size " + callees.size());
        if (calleeUserList == null) {
            calleeUserList = new ArrayList<UserIdentityObject>();
        }
        calleeUserList.clear();
        calleeUserList.addAll(callees);
    }

    public boolean isValid() {
        Logger2.info(TAG, "isValid, confId " + confId + ", mCallerId " + callerId);
        // Both ids must be non-null and positive: confId 5 with callerId 0 gives false, and confId
        // 5 with callerId 9 gives true.
        return null != confId && confId > 0
                && null != callerId && callerId > 0;
    }

    // record object encode
    private String encodeRecordList(List<TeleMemberRecord> recordList) {
        // An empty string is the result for both an empty list and a failed write, because encoded is
        // set only after writeObject succeeds.
        String encoded = "";
        if (recordList == null || recordList.size() == 0) {
            return encoded;
        }
        try {
            ByteArrayOutputStream byteAO = new ByteArrayOutputStream();
            ObjectOutputStream objectStream = new ObjectOutputStream(byteAO);
            objectStream.writeObject(recordList);
            // Base64.DEFAULT puts line breaks into longer output, and decoding below uses the same
            // flag, so the two sides match.
            encoded = new String(Base64.encode(byteAO.toByteArray(), Base64.DEFAULT));
            objectStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return encoded;
    }

    // callee user list encode
    private String encodeCalleeUserList(List<UserIdentityObject> recordList) {
        // Same serialize-then-Base64 steps as encodeRecordList, applied to the callee user list.
        String encoded = "";
        if (recordList == null || recordList.size() == 0) {
            return encoded;
        }
        try {
            ByteArrayOutputStream byteAO = new ByteArrayOutputStream();
            ObjectOutputStream objectStream = new ObjectOutputStream(byteAO);
            objectStream.writeObject(recordList);
            encoded = new String(Base64.encode(byteAO.toByteArray(), Base64.DEFAULT));
            objectStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return encoded;
    }

    // record object decode
    private List<TeleMemberRecord> decodeRecordList(String source) {
        // null, not an empty list, means "nothing to restore", and the same null comes back when
        // the bytes cannot be read or a class is missing.
        if (source == null || source.isEmpty()) {
            return null;
        }
        try {
            byte[] encodeByte = Base64.decode(source.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream byteAI = new ByteArrayInputStream(encodeByte);
            ObjectInputStream objectStream = new ObjectInputStream(byteAI);
            // The cast is unchecked: the element type is not checked here, so a list of another
            // type would only fail later, when its elements are used.
            return (List<TeleMemberRecord>) objectStream.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    // callee user list decode
    private List<UserIdentityObject> decodeCalleeUserList(String source) {
        if (source == null || source.isEmpty()) {
            return null;
        }
        try {
            byte[] encodeByte = Base64.decode(source.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream byteAI = new ByteArrayInputStream(encodeByte);
            ObjectInputStream objectStream = new ObjectInputStream(byteAI);
            return (List<UserIdentityObject>) objectStream.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
