/*
 * One entry of the user's call history (phone conference, VoIP or video call, business call or
 * a call from the phone's own call log), as the call records conversation carries it: each
 * record message holds its values in the message extension under the field names used here.
 * callType: 0/1 phone (conference) call, 2/3 VoIP call, 4/5 video call, 6 business call, 7 system
 * call; recordStatus 0 means the call was never connected. beginTime is in seconds, lastTime is
 * the duration. targetUids and targetNicks list the members, comma separated, self included.
 */
package com.alibaba.android.teleconf.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.wukong.im.Message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import taurus.ContactUtils;

public class ConfRecordItem implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    public long msgId;
    public long recordId;
    public String recordKey;
    public String callSessionId;
    public int callType;
    public int recordStatus;
    public long beginTime;
    public long lastTime;
    public long callerId;
    public String callerNick;
    public String callerNumber;
    public String targetUids;
    public String targetNicks;
    public String targetMediaId;
    public String targetTitle;
    public String phoneNum;
    public int userNum;
    public int noAnswerCount;
    public long orgId;
    public String orgCorpId;
    public String dingId;
    public String mChatConversationId;
    public String mConfTitle;
    public boolean isValid;
    /** The record is of a conference of the mozi engine, which is entered by its session id alone. */
    public boolean isMoziConf;
    public boolean isYourVIP;
    public boolean isSystemCallLog;
    public boolean isSelfCanVisitExternal;
    public boolean dingSimCard;
    /** Null until the external-contact relation of the peer is known. */
    public Boolean isExternal;
    public Boolean isCanShowAddExternal;
    public Boolean isUserActive;
    public boolean orgOpenExternalFunction;
    public List<ExternalUserObject> externalUsers;

    public ConfRecordItem() {
    }

    /** Reads a record from a message of the call records conversation. */
    public ConfRecordItem(Message message) {
        if (message == null) {
            return;
        }
        msgId = message.messageId();
        Map<String, String> ext = message.extension();
        if (ext == null) {
            return;
        }
        recordId = toLong(ext.get("recordId"), msgId);
        recordKey = ext.get("recordKey");
        callSessionId = ext.get("callSessionId");
        callType = (int) toLong(ext.get("callType"), 0);
        recordStatus = (int) toLong(ext.get("recordStatus"), 0);
        beginTime = toLong(ext.get("beginTime"), message.createdAt() / 1000L);
        lastTime = toLong(ext.get("lastTime"), 0);
        callerId = toLong(ext.get("callerId"), message.senderId());
        callerNick = ext.get("callerNick");
        callerNumber = ext.get("callerNumber");
        targetUids = ext.get("targetUids");
        targetNicks = ext.get("targetNicks");
        targetMediaId = ext.get("targetMediaId");
        targetTitle = ext.get("targetTitle");
        phoneNum = ext.get("phoneNum");
        userNum = (int) toLong(ext.get("userNum"), 0);
        noAnswerCount = (int) toLong(ext.get("noAnswerCount"), 0);
        orgId = toLong(ext.get("orgId"), 0);
        orgCorpId = ext.get("orgCorpId");
        dingId = ext.get("dingId");
        mChatConversationId = ext.get("chatConversationId");
        mConfTitle = ext.get("confTitle");
        isYourVIP = "true".equalsIgnoreCase(ext.get("isYourVIP"));
        dingSimCard = "true".equalsIgnoreCase(ext.get("isDingSimCard"));
        isMoziConf = "true".equalsIgnoreCase(ext.get("isMoziConf"));
        isValid = ext.containsKey("callType");
    }

    /** A record for a running appointment conference. */
    public ConfRecordItem(ApmtConfRecordItem item) {
        if (item == null) {
            return;
        }
        recordKey = item.conferenceId;
        callSessionId = item.conferenceId;
        mConfTitle = item.title;
        beginTime = item.startTime;
        lastTime = item.confDuration;
        callerId = item.callerId;
        callerNick = item.callerNick;
        targetNicks = item.calleeNames;
        targetMediaId = item.avatarMediaId;
        userNum = item.calleeCount;
        if (item.calleeIds != null) {
            targetUids = TextUtils.join(",", item.calleeIds);
        }
        isValid = true;
    }

    private static long toLong(String value, long def) {
        if (TextUtils.isEmpty(value)) {
            return def;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The member uids of targetUids, in order; unparsable entries are skipped. */
    public List<Long> getTargetUidList() {
        List<Long> list = new ArrayList<>();
        if (!TextUtils.isEmpty(targetUids)) {
            for (String uid : targetUids.split(",")) {
                long value = toLong(uid, 0);
                if (value > 0) {
                    list.add(value);
                }
            }
        }
        return list;
    }

    /** The number of members: userNum when known, else the members listed in targetUids. */
    public int getMemberCount() {
        return userNum > 0 ? userNum : getTargetUidList().size();
    }

    public String getOrgCorpId() {
        return orgCorpId;
    }

    private int otherMemberCount() {
        long self = ContactUtils.getCurrentUid2();
        int count = 0;
        for (long uid : getTargetUidList()) {
            if (uid != self) {
                count++;
            }
        }
        return count;
    }

    /** A call with one other party. */
    public boolean isSingleUserCall() {
        return otherMemberCount() <= 1 && (userNum <= 2);
    }

    public boolean isMultiUserCall() {
        return !isSingleUserCall();
    }

    public boolean isPhoneCall() {
        return callType == 0 || callType == 1;
    }

    public boolean isVoipCall() {
        return callType == 2 || callType == 3;
    }

    public boolean isBizCall() {
        return callType == 6;
    }

    public boolean isSystemCall() {
        return callType == 7;
    }

    public boolean isSystemCallLog() {
        return isSystemCallLog;
    }

    /** A call taken from the phone's own call log (these records cannot be deleted). */
    public boolean isSystemCallRecord() {
        return isSystemCall() && isSystemCallLog;
    }

    /** The user was called (someone else started the call). */
    public boolean isCallee() {
        return callerId != ContactUtils.getCurrentUid2();
    }

    public boolean isOutgoing() {
        return !isCallee();
    }

    public boolean isVoipCallee() {
        return isVoipCall() && isCallee();
    }

    /** The call rang on the user's side: the user was called. */
    public boolean isAlerted() {
        return isCallee();
    }

    public boolean isMissedVoIPCall() {
        return isVoipCallee() && recordStatus == 0;
    }

    /** A one-to-one call that was never connected. */
    public boolean isMissedisSingleUserCall() {
        return recordStatus == 0 && isSingleUserCall();
    }

    public boolean isToday() {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(beginTime * 1000L);
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }

    public boolean isOrgIdValid() {
        return orgId > 0;
    }

    /** Whether the record's organization has the external-contact function open. */
    public boolean isOrgOpenExternalFunction() {
        return orgOpenExternalFunction;
    }

    public boolean isExternal() {
        return isExternal != null && isExternal;
    }

    public boolean isCanShowAddExternal() {
        return isCanShowAddExternal != null && isCanShowAddExternal;
    }

    /** Offer "add external contact": the peer may be added and is not one yet. */
    public boolean isShowAddExternalContact() {
        return isOrgOpenExternalFunction() && isCanShowAddExternal() && !isExternal();
    }

    /** Mark the peer as a potential customer: an external contact of an organization. */
    public boolean isShowPotentialCustomer() {
        return isOrgOpenExternalFunction() && isExternal();
    }

    /** Offer "write visit record": the peer is an external contact the user may visit. */
    public boolean isShowWriteVisitRecord() {
        return isExternal() && isSelfCanVisitExternal;
    }

    public boolean isDingSimCard() {
        return dingSimCard;
    }

    /** True unless the peer is known to be an inactive user. */
    public boolean isUserActive() {
        return isUserActive == null || isUserActive;
    }

    public boolean isPhoneNumExist() {
        return !TextUtils.isEmpty(phoneNum);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ConfRecordItem)) {
            return false;
        }
        ConfRecordItem other = (ConfRecordItem) obj;
        return msgId == other.msgId && TextUtils.equals(recordKey, other.recordKey);
    }

    @Override
    public int hashCode() {
        return (int) (msgId ^ (msgId >>> 32)) * 31 + (recordKey == null ? 0 : recordKey.hashCode());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<ConfRecordItem> CREATOR = new Creator<ConfRecordItem>() {
        @Override
        public ConfRecordItem createFromParcel(Parcel source) {
            return (ConfRecordItem) source.readSerializable();
        }

        @Override
        public ConfRecordItem[] newArray(int size) {
            return new ConfRecordItem[size];
        }
    };
}
