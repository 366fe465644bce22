/*
 * Builds list rows for conference records. Header and "more" rows carry only a label or a section
 * type, while conference rows are filled from video, VoIP, ended-video and appointment models.
 * Each static factory copies fields from its model into the public fields, tags the row with an
 * ItemInfoType and the inherited confType, and returns null when a required argument is null.
 * Participant counts and the joined callee name string are worked out here, the latter using
 * getSeparator for the joining comma. Rows are compared and hashed only by conferenceId, so
 * collection operations that rely on equals treat rows of the same conference as one.
 */
package com.alibaba.android.teleconf.data;

import android.text.TextUtils;

import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceDetailInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoHistoryConferenceModel;
import com.alibaba.android.teleconf.sdk.idl.model.VoipConferenceInfoModel;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import java.util.ArrayList;
import java.util.List;

import taurus.ActivityUtils;
import taurus.ConvertUtil2;

public class ApmtConfRecordItem extends ApmtBaseObject {

    /**
     * Used between names when getSeparator's check passes; otherwise the next constant, the
     * ideographic comma U+3001, is used.
     */
    private static final String commaSeparator = ", ";
    private static final String cjkComma = "\u3001";

    /**
     * Tells the list which kind of row an item is; a MoreItemInfo row points at another type
     * through moreInfo.
     */
    public enum ItemInfoType {
        HeaderItemInfo, RunningItemInfo, OrderItemInfo, EndedItemInfo, CancelItemInfo, MoreItemInfo
    }

    public ItemInfoType itemInfoType;
    /**
     * Set only by createMoreItem, naming the section whose extra rows this row stands for; it
     * stays null on every other row.
     */
    public ItemInfoType moreInfo;

    public String title;
    public String appointId;
    public String conferenceId;
    public long startTime;
    public long callerId;
    public String callerNick;
    /**
     * The video and VoIP factories count the caller here as well as the callees, but
     * createApmtItem stores just the size of the callee list.
     */
    public int calleeCount;

    public String avatarMediaId;
    public int cameraStatus;
    public int micStatus;
    public long confDuration;

    public int apmtStatus;
    public String calleeNames;
    public List<Long> calleeIds;

    public boolean checked;

    public String headerText;
    public long operateTime;
    public long realDuration;
    public long predDuration;
    // Fields of a running conference row, filled from the conference info by ConfRecordBuilder.
    public boolean isRunning;
    public long hostUid;
    public String hostNick;
    public int memberCount;
    public List<Long> memberUids;
    public String memberNames;
    public long duration;

    public ApmtConfRecordItem(ItemInfoType type) {
        this.itemInfoType = type;
    }

    /**
     * Equality rests only on conferenceId: two distinct rows match when that id is non-empty and
     * equal, whatever their type or other fields. Rows with a null or empty id, such as header and
     * more rows, equal only themselves.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (null == obj) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }

        if (obj instanceof ApmtConfRecordItem) {
            final ApmtConfRecordItem item = (ApmtConfRecordItem)obj;
            if (!TextUtils.isEmpty(this.conferenceId) && this.conferenceId.equals(item.conferenceId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Kept in step with equals: rows with the same non-empty conferenceId hash alike, and every
     * row with a null or empty id hashes to 17.
     */
    @Override
    public int hashCode() {
        int hash = 17;
        if (!TextUtils.isEmpty(conferenceId)) {
            hash = 31 * hash + conferenceId.hashCode();
        }
        return hash;
    }

    /**
     * Header rows have no conferenceId, so equals never merges two headers, even when their text
     * is the same.
     */
    public static ApmtConfRecordItem createHeaderItem(String text) {
        ApmtConfRecordItem instance = new ApmtConfRecordItem(ItemInfoType.HeaderItemInfo);
        instance.headerText = text;
        return instance;
    }

    public static ApmtConfRecordItem createMoreItem(ItemInfoType type) {
        ApmtConfRecordItem instance = new ApmtConfRecordItem(ItemInfoType.MoreItemInfo);
        instance.moreInfo = type;
        return instance;
    }

    /**
     * Returns null when type or info is null, so callers must check the result before adding it to
     * a list.
     */
    public static ApmtConfRecordItem createVideoExtraItem(ItemInfoType type, VideoConferenceDetailInfoModel info) {
        if (type == null || info == null) {
            return null;
        }

        ApmtConfRecordItem instance = new ApmtConfRecordItem(type);
        instance.confType = ApmtConfType.APMT_VIDEO_EXTRA;
        instance.conferenceId = info.conferenceId;
        instance.appointId = info.appointId;
        instance.callerId = ConvertUtil2.toLong(info.callerId);
        instance.startTime = ConvertUtil2.toLong(info.startTime);
        instance.apmtStatus = ConvertUtil2.toInt(info.apmtStatus);
        instance.callerNick = info.callerNick;
        instance.title = info.title;

        // If the model has no calleeIds, calleeCount stays 0 and calleeIds stays null.
        if (info.calleeIds != null) {
            int size = info.calleeIds.size();
            // the caller counts as a participant too
            if (!info.calleeIds.contains(instance.callerId)) {
                size += 1;
            }

            // Example: callees [5, 7] with caller 9 give a count of 3; with caller 5 already
            // listed, the count is 2.
            instance.calleeCount = size;
            // A new list is filled so the row keeps its own copy of the ids, and later changes to
            // the model's list don't reach it.
            instance.calleeIds = new ArrayList<Long>();
            instance.calleeIds.addAll(info.calleeIds);
        }

        instance.confDuration = ConvertUtil2.toLong(info.confDuration);
        instance.predDuration = ConvertUtil2.toLong(info.predDuration);

        // A null or empty nick list leaves calleeNames null rather than an empty string.
        if (info.calleeNicks != null && !info.calleeNicks.isEmpty()) {
            instance.calleeNames = joinCalleeNicks(info.calleeNicks);
        }

        return instance;
    }

    /**
     * Empty nicks are skipped, and a separator from getSeparator goes only between kept names.
     * So ["A", "", "B"] joins to "A, B" with the comma separator.
     */
    private static String joinCalleeNicks(List<String> calleeNicks) {
        String separator = getSeparator();
        final DDStringBuilder calleeBuilder = DDStringBuilderProxy.getDDStringBuilder();
        boolean hasName = false;
        for (String calleeName : calleeNicks) {
            if (TextUtils.isEmpty(calleeName)) {
                continue;
            }
            if (hasName) {
                calleeBuilder.append(separator);
            }
            calleeBuilder.append(calleeName);
            hasName = true;
        }
        return calleeBuilder.toString();
    }

    public static ApmtConfRecordItem createRunningVideoItem(VideoConferenceInfoModel info) {
        if (info == null) {
            return null;
        }
        ApmtConfRecordItem instance = new ApmtConfRecordItem(ItemInfoType.RunningItemInfo);
        instance.confType = ApmtConfType.APMT_VIDEO_EXTRA;
        instance.conferenceId = info.conferenceId;
        instance.callerId = ConvertUtil2.toLong(info.callerId);
        instance.startTime = ConvertUtil2.toLong(info.startTime);
        instance.title = info.title;
        instance.callerNick = info.callerNick;
        instance.cameraStatus = ConvertUtil2.toInt(info.confCameraStatus, 0);
        instance.micStatus = ConvertUtil2.toInt(info.confMicStatus, 0);
        instance.avatarMediaId = info.avatarMediaId;

        if (info.calleeIds != null) {
            int size = info.calleeIds.size();
            if (!info.calleeIds.contains(instance.callerId)) {
                size += 1;
            }
            instance.calleeCount = size;
            instance.calleeIds = new ArrayList<Long>();
            instance.calleeIds.addAll(info.calleeIds);
        }

        instance.confDuration = ConvertUtil2.toLong(info.confDuration);
        return instance;
    }

    /**
     * VoIP rows are RunningItemInfo like live video rows, but they set no title, durations or
     * callee names.
     */
    public static ApmtConfRecordItem createVoipItem(VoipConferenceInfoModel info) {
        if (info == null) {
            return null;
        }

        ApmtConfRecordItem instance = new ApmtConfRecordItem(ItemInfoType.RunningItemInfo);
        instance.confType = ApmtConfType.APMT_VOIP_CONF;
        // String.valueOf turns the model's id into text, so equals can compare it with the ids of
        // other rows.
        instance.conferenceId = String.valueOf(info.conferenceId);
        instance.callerId = ConvertUtil2.toLong(info.callerId);
        instance.startTime = ConvertUtil2.toLong(info.startTime);
        instance.callerNick = info.callerNick;
        instance.avatarMediaId = info.avatarMediaId;

        if (info.calleeIds != null) {
            int size = info.calleeIds.size();
            if (!info.calleeIds.contains(instance.callerId)) {
                size += 1;
            }
            instance.calleeCount = size;
            instance.calleeIds = new ArrayList<Long>();
            instance.calleeIds.addAll(info.calleeIds);
        }

        return instance;
    }

    public static ApmtConfRecordItem createEndedVideoItem(VideoHistoryConferenceModel info) {
        if (info == null) {
            return null;
        }
        ApmtConfRecordItem instance = new ApmtConfRecordItem(ItemInfoType.EndedItemInfo);
        instance.confType = ApmtConfType.APMT_VIDEO_EXTRA;
        instance.conferenceId = info.conferenceId;
        instance.callerId = ConvertUtil2.toLong(info.callerId);
        instance.startTime = ConvertUtil2.toLong(info.startTime);
        instance.callerNick = info.callerNick;
        instance.title = info.title;
        // Ended rows store the model's myStatus in apmtStatus, the same field the appointment
        // factories fill from apmtStatus.
        instance.apmtStatus = ConvertUtil2.toInt(info.myStatus);

        if (info.calleeIds != null) {
            int size = info.calleeIds.size();
            if (!info.calleeIds.contains(instance.callerId)) {
                size += 1;
            }
            instance.calleeCount = size;
            instance.calleeIds = new ArrayList<Long>();
            instance.calleeIds.addAll(info.calleeIds);
        }

        instance.confDuration = ConvertUtil2.toLong(info.confDuration);

        // Joined the same way as in createVideoExtraItem: empty nicks are skipped and the
        // separator comes from getSeparator.
        if (info.calleeNicks != null && !info.calleeNicks.isEmpty()) {
            instance.calleeNames = joinCalleeNicks(info.calleeNicks);
        }
        return instance;
    }

    /**
     * Unlike the other conference factories, the caller is not added to calleeCount here, and
     * calleeNames is taken from the model as a ready-made string.
     */
    public static ApmtConfRecordItem createApmtItem(ItemInfoType type, final ApmtConfInfoModel info) {
        if (type == null || info == null) {
            return null;
        }

        ApmtConfRecordItem instance = new ApmtConfRecordItem(type);
        instance.confType = ApmtConfType.APMT_CALL;
        instance.conferenceId = String.valueOf(info.conferenceId);
        instance.appointId = info.appointId;
        instance.callerId = ConvertUtil2.toLong(info.callerId);
        instance.startTime = ConvertUtil2.toLong(info.startTime);
        instance.operateTime = ConvertUtil2.toLong(info.operateTime);
        instance.apmtStatus = ConvertUtil2.toInt(info.apmtStatus);
        instance.callerNick = info.callerNick;
        instance.title = info.title;
        // calleeIds is the model's own list, not a copy; if it is null, calleeCount stays 0.
        instance.calleeIds = info.calleeIds;

        if (instance.calleeIds != null) {
            instance.calleeCount = instance.calleeIds.size();
        }

        instance.predDuration = ConvertUtil2.toLong(info.confDuration);
        instance.realDuration = ConvertUtil2.toLong(info.confDuration);
        instance.confDuration = ConvertUtil2.toLong(info.predDuration);
        instance.calleeNames = info.calleeNicks;

        return instance;
    }

    /**
     * The check runs on every call, so the result follows the language at that moment: English
     * lists take ", ", other languages the CJK comma.
     */
    public static String getSeparator() {
        String separator;
        if (ActivityUtils.isEnglish()) {
            separator = commaSeparator;
        } else {
            separator = cjkComma;
        }
        return separator;
    }
}
