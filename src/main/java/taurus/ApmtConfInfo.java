/*
 * Converts appointment-conference records between several SDK model shapes and one flat object
 * that the rest of the code reads. Factory methods read from a call appointment profile, a video
 * conference profile, a VoIP conference profile, or the bare info and detail models. The profile
 * factories also tag the result with an ApmtConfType. Numeric conference ids become decimal
 * strings, and callee id and nick lists are joined into comma-separated text where needed.
 * toProfileModel goes the other way and always builds a call-style profile model. Each per-state
 * callee list is copied into a fresh ArrayList, and an absent or empty source list leaves the
 * target field null.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.teleconf.data.ApmtBaseObject;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfProfileModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceDetailInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceProfileModel;
import com.alibaba.android.teleconf.sdk.idl.model.VoipConferenceProfileModel;
import com.alibaba.doraemon.performance.DDStringBuilder;

import java.util.ArrayList;
import java.util.List;

public class ApmtConfInfo extends ApmtBaseObject {
    /**
     * Same text as the literal tag passed to Logger6 when toProfileModel logs a conference-id
     * parse failure.
     */
    public static final String TAG = "TeleApmtConfInfoObject";
    public long callerId;
    public String callerNick;
    public String title;
    public long startTime;
    public long predDuration;
    public long confDuration;
    public int apmtStatus;
    /**
     * Kept as a string because the video models carry the id as text while the call and VoIP
     * models carry a number that is formatted with String.valueOf.
     */
    public String conferenceId;
    public String appointId;
    public long operateTime;
    public boolean enableDing;
    /**
     * Comma-separated ids. The video and VoIP factories build this from a list and write an empty
     * string when there is none; the call profile path joins the model's id list the same way.
     */
    public String calleeIds;
    public String calleeNicks;
    /**
     * These five per-state lists are null, never empty, when the source had no entries, so readers
     * must null-check before iterating.
     */
    public List<Long> acceptCalleeIds;
    public List<Long> rejectCalleeIds;
    public List<Long> unreadCalleeIds;
    public List<Long> talkingCalleeIds;
    public List<Long> newjoinCalleeIds;
    /**
     * Only the video, VoIP and video-detail factories set this and the two member-join fields; the
     * other paths leave Java defaults.
     */
    public boolean confInProcessing;
    public int memberJoinStatus;
    public String memberJoinStatusDesc;
    public String subject;

    /**
     * Returns null only for a null origin. A non-null origin with a null amptInfo still yields an
     * object, but only apmtConfType is set and every other field keeps its default.
     */
    public static ApmtConfInfo fromProfileModel(ApmtConfProfileModel origin) {
        ApmtConfInfo result = null;
        if (origin != null) {
            result = new ApmtConfInfo();
            result.confType = ApmtConfType.APMT_CALL;
            if (origin.amptInfo != null) {
                result.callerId = LongParser.unbox(origin.amptInfo.callerId);
                result.callerNick = origin.amptInfo.callerNick;
                result.title = origin.amptInfo.title;
                result.startTime = LongParser.unbox(origin.amptInfo.startTime);
                result.predDuration = LongParser.unbox(origin.amptInfo.predDuration);
                result.confDuration = LongParser.unbox(origin.amptInfo.confDuration);
                result.apmtStatus = LongParser.unbox(origin.amptInfo.apmtStatus);
                // The model holds a number; formatting it here lets toProfileModel parse it back
                // unchanged, e.g. 98765 becomes "98765" and then 98765 again.
                result.conferenceId = String.valueOf(LongParser.unbox(origin.amptInfo.conferenceId));
                result.appointId = origin.amptInfo.appointId;
                result.operateTime = LongParser.unbox(origin.amptInfo.operateTime);
                result.enableDing = LongParser.unbox(origin.amptInfo.enableDing);
                result.calleeIds = origin.amptInfo.calleeIds == null ? null : TextUtils.join(",", origin.amptInfo.calleeIds);
                result.calleeNicks = origin.amptInfo.calleeNicks;
                // A fresh list is made so that later edits to result.acceptCalleeIds do not touch
                // the model's list; the same pattern repeats for the other four states.
                if (origin.amptInfo.acceptCalleeIds != null && !origin.amptInfo.acceptCalleeIds.isEmpty()) {
                    result.acceptCalleeIds = new ArrayList<Long>();
                    result.acceptCalleeIds.addAll(origin.amptInfo.acceptCalleeIds);
                }
                if (origin.amptInfo.rejectCalleeIds != null && !origin.amptInfo.rejectCalleeIds.isEmpty()) {
                    result.rejectCalleeIds = new ArrayList<Long>();
                    result.rejectCalleeIds.addAll(origin.amptInfo.rejectCalleeIds);
                }
                if (origin.amptInfo.unreadCalleeIds != null && !origin.amptInfo.unreadCalleeIds.isEmpty()) {
                    result.unreadCalleeIds = new ArrayList<Long>();
                    result.unreadCalleeIds.addAll(origin.amptInfo.unreadCalleeIds);
                }
                if (origin.amptInfo.talkingCalleeIds != null && !origin.amptInfo.talkingCalleeIds.isEmpty()) {
                    result.talkingCalleeIds = new ArrayList<Long>();
                    result.talkingCalleeIds.addAll(origin.amptInfo.talkingCalleeIds);
                }
                if (origin.amptInfo.newjoinCalleeIds != null && !origin.amptInfo.newjoinCalleeIds.isEmpty()) {
                    result.newjoinCalleeIds = new ArrayList<Long>();
                    result.newjoinCalleeIds.addAll(origin.amptInfo.newjoinCalleeIds);
                }
            }
        }
        return result;
    }

    /**
     * Same null handling as fromProfileModel. Unlike the call path, the callee ids and nicks
     * arrive as lists and are flattened to strings, and the member-join fields are filled as well.
     */
    public static ApmtConfInfo fromVideoConferenceProfile(VideoConferenceProfileModel origin) {
        ApmtConfInfo result = null;
        if (origin != null) {
            result = new ApmtConfInfo();
            result.confType = ApmtConfType.APMT_VIDEO_EXTRA;
            if (origin.vConfDetailInfosModel != null) {
                result.callerId = LongParser.unbox(origin.vConfDetailInfosModel.callerId);
                result.callerNick = origin.vConfDetailInfosModel.callerNick;
                result.title = origin.vConfDetailInfosModel.title;
                result.startTime = LongParser.unbox(origin.vConfDetailInfosModel.startTime);
                result.predDuration = LongParser.unbox(origin.vConfDetailInfosModel.predDuration);
                result.confDuration = LongParser.unbox(origin.vConfDetailInfosModel.confDuration);
                result.apmtStatus = LongParser.unbox(origin.vConfDetailInfosModel.apmtStatus);
                // The video model already carries the id as a string, so it is copied without
                // formatting and may be non-numeric.
                result.conferenceId = origin.vConfDetailInfosModel.conferenceId;
                result.appointId = origin.vConfDetailInfosModel.appointId;
                result.operateTime = LongParser.unbox(origin.vConfDetailInfosModel.operateTime);
                result.enableDing = LongParser.unbox(origin.vConfDetailInfosModel.enableDing);

                // Join the positive callee ids, and the non-empty nicks, into comma separated
                // strings; a null or empty source list gives "" rather than null on this path.
                result.calleeIds = joinPositiveIds(origin.vConfDetailInfosModel.calleeIds);
                result.calleeNicks = joinNonEmpty(origin.vConfDetailInfosModel.calleeNicks);
                // Set only when vConfDetailInfosModel is present; otherwise the member-join fields
                // keep their defaults.
                result.confInProcessing = LongParser.unbox(origin.vConfDetailInfosModel.confInProcessing);
                result.memberJoinStatus = LongParser.unbox(origin.vConfDetailInfosModel.memberJoinStatus);
                result.memberJoinStatusDesc = origin.vConfDetailInfosModel.memberJoinStatusDesc;
                if (origin.vConfDetailInfosModel.acceptCalleeIds != null && !origin.vConfDetailInfosModel.acceptCalleeIds.isEmpty()) {
                    result.acceptCalleeIds = new ArrayList<Long>();
                    result.acceptCalleeIds.addAll(origin.vConfDetailInfosModel.acceptCalleeIds);
                }
                if (origin.vConfDetailInfosModel.rejectCalleeIds != null && !origin.vConfDetailInfosModel.rejectCalleeIds.isEmpty()) {
                    result.rejectCalleeIds = new ArrayList<Long>();
                    result.rejectCalleeIds.addAll(origin.vConfDetailInfosModel.rejectCalleeIds);
                }
                if (origin.vConfDetailInfosModel.unreadCalleeIds != null && !origin.vConfDetailInfosModel.unreadCalleeIds.isEmpty()) {
                    result.unreadCalleeIds = new ArrayList<Long>();
                    result.unreadCalleeIds.addAll(origin.vConfDetailInfosModel.unreadCalleeIds);
                }
                if (origin.vConfDetailInfosModel.talkingCalleeIds != null && !origin.vConfDetailInfosModel.talkingCalleeIds.isEmpty()) {
                    result.talkingCalleeIds = new ArrayList<Long>();
                    result.talkingCalleeIds.addAll(origin.vConfDetailInfosModel.talkingCalleeIds);
                }
                if (origin.vConfDetailInfosModel.newjoinCalleeIds != null && !origin.vConfDetailInfosModel.newjoinCalleeIds.isEmpty()) {
                    result.newjoinCalleeIds = new ArrayList<Long>();
                    result.newjoinCalleeIds.addAll(origin.vConfDetailInfosModel.newjoinCalleeIds);
                }
            }
        }
        return result;
    }

    /**
     * Fills only the caller, the conference id, the callee strings and the member-join fields.
     * Title, times, status, appointId and the five per-state lists stay at their defaults.
     */
    public static ApmtConfInfo fromVoipConferenceProfile(VoipConferenceProfileModel origin) {
        ApmtConfInfo result = null;
        if (origin != null) {
            result = new ApmtConfInfo();
            result.confType = ApmtConfType.APMT_VOIP_CONF;
            if (origin.vConfDetailInfosModel != null) {
                result.callerId = LongParser.unbox(origin.vConfDetailInfosModel.callerId);
                result.callerNick = origin.vConfDetailInfosModel.callerNick;
                // Here the conference id is numeric, as on the call path, and is formatted as a
                // decimal string.
                result.conferenceId = String.valueOf(LongParser.parse(origin.vConfDetailInfosModel.conferenceId, 0L));

                // This uses the same positive-id join as the video path, e.g. [7, 0, 9] becomes
                // "7,9".
                result.calleeIds = joinPositiveIds(origin.vConfDetailInfosModel.calleeIds);
                // Nicks are filtered with TextUtils.isEmpty, as in the video factory.
                result.calleeNicks = joinNonEmpty(origin.vConfDetailInfosModel.calleeNicks);
                result.confInProcessing = LongParser.unbox(origin.vConfDetailInfosModel.confInProcessing);
                result.memberJoinStatus = LongParser.unbox(origin.vConfDetailInfosModel.memberJoinStatus);
                result.memberJoinStatusDesc = origin.vConfDetailInfosModel.memberJoinStatusDesc;
            }
        }
        return result;
    }

    /**
     * Joins the positive ids with commas; a null or empty list gives "". Example for ids
     * [12, null, 34]: at i=0 the loop appends "12", at i=1 it skips the null, and at i=2 it
     * appends "," and then "34", giving "12,34".
     */
    private static String joinPositiveIds(List<Long> ids) {
        if (ids == null || ids.isEmpty()) {
            return "";
        }
        DDStringBuilder builder = new DDStringBuilder();
        int count = ids.size();
        boolean appended = false;
        for (int i = 0; i < count; i++) {
            Long calleeId = ids.get(i);
            // Null and non-positive ids such as 0 or -5 are dropped rather than written into the
            // string.
            if (calleeId != null && calleeId > 0) {
                if (appended) {
                    builder.append(",");
                }
                builder.append(calleeId.toString());
                appended = true;
            }
        }
        return builder.toString();
    }

    /**
     * Joins the nicks with commas; a null or empty list gives "". TextUtils.isEmpty drops null and
     * zero-length nicks the same way joinPositiveIds drops invalid ids, and the comma is again
     * written only between kept entries.
     */
    private static String joinNonEmpty(List<String> nicks) {
        if (nicks == null || nicks.isEmpty()) {
            return "";
        }
        DDStringBuilder builder = new DDStringBuilder();
        int count = nicks.size();
        boolean appended = false;
        for (int i = 0; i < count; i++) {
            String calleeNick = nicks.get(i);
            if (!TextUtils.isEmpty(calleeNick)) {
                if (appended) {
                    builder.append(",");
                }
                builder.append(calleeNick);
                appended = true;
            }
        }
        return builder.toString();
    }

    /**
     * Always produces a call-style profile with a success code, whichever factory built this
     * object. The confType tag, confInProcessing and the member-join fields are not carried over.
     */
    public ApmtConfProfileModel toProfileModel() {
        ApmtConfProfileModel model = new ApmtConfProfileModel();
        // Fixed values: code 200 and no cause, so a consumer sees this model as a successful
        // response.
        model.code = 200;
        model.cause = null;
        model.amptInfo = new ApmtConfInfoModel();
        model.amptInfo.callerId = this.callerId;
        model.amptInfo.callerNick = this.callerNick;
        model.amptInfo.title = this.title;
        model.amptInfo.startTime = this.startTime;
        model.amptInfo.predDuration = this.predDuration;
        model.amptInfo.confDuration = this.confDuration;
        model.amptInfo.apmtStatus = this.apmtStatus;
        try {
            // Non-numeric conference ids are sent as 0
            if (conferenceId != null && TextUtils.isDigitsOnly(conferenceId)) {
                // For example, "12345" becomes 12345L and "abc" becomes 0L. A digit string longer
                // than a long can hold, such as twenty nines, makes parseLong throw.
                model.amptInfo.conferenceId = Long.parseLong(this.conferenceId);
            } else {
                model.amptInfo.conferenceId = 0L;
            }
        } catch (NumberFormatException e) {
            // When parsing throws, the exception is logged and the model's conferenceId is left
            // unassigned, while the remaining fields are still filled.
            Logger6.logException("TeleApmtConfInfoObject", e);
        }
        model.amptInfo.appointId = this.appointId;
        model.amptInfo.operateTime = this.operateTime;
        model.amptInfo.enableDing = this.enableDing;
        model.amptInfo.calleeIds = toIdList(this.calleeIds);
        model.amptInfo.calleeNicks = this.calleeNicks;
        // The list is copied only when non-empty, so an empty list on this object reaches the
        // model as null.
        if (this.acceptCalleeIds != null && !this.acceptCalleeIds.isEmpty()) {
            model.amptInfo.acceptCalleeIds = new ArrayList<Long>();
            model.amptInfo.acceptCalleeIds.addAll(this.acceptCalleeIds);
        }
        if (this.rejectCalleeIds != null && !this.rejectCalleeIds.isEmpty()) {
            model.amptInfo.rejectCalleeIds = new ArrayList<Long>();
            model.amptInfo.rejectCalleeIds.addAll(this.rejectCalleeIds);
        }
        if (this.unreadCalleeIds != null && !this.unreadCalleeIds.isEmpty()) {
            model.amptInfo.unreadCalleeIds = new ArrayList<Long>();
            model.amptInfo.unreadCalleeIds.addAll(this.unreadCalleeIds);
        }
        if (this.talkingCalleeIds != null && !this.talkingCalleeIds.isEmpty()) {
            model.amptInfo.talkingCalleeIds = new ArrayList<Long>();
            model.amptInfo.talkingCalleeIds.addAll(this.talkingCalleeIds);
        }
        if (this.newjoinCalleeIds != null && !this.newjoinCalleeIds.isEmpty()) {
            model.amptInfo.newjoinCalleeIds = new ArrayList<Long>();
            model.amptInfo.newjoinCalleeIds.addAll(this.newjoinCalleeIds);
        }
        return model;
    }

    /**
     * Unlike the profile factories, this does not set apmtConfType. It also skips operateTime,
     * enableDing, the callee strings and the talking and newjoin lists.
     */
    public static ApmtConfInfo fromConfInfoModel(ApmtConfInfoModel origin) {
        if (origin == null) {
            return null;
        }
        ApmtConfInfo result = new ApmtConfInfo();
        result.callerId = LongParser.unbox(origin.callerId);
        result.callerNick = origin.callerNick;
        result.title = origin.title;
        result.startTime = LongParser.unbox(origin.startTime);
        result.predDuration = LongParser.unbox(origin.predDuration);
        result.confDuration = LongParser.unbox(origin.confDuration);
        result.apmtStatus = LongParser.unbox(origin.apmtStatus);
        // String.valueOf is applied to the model's value as it is, without the LongParser step
        // used in fromProfileModel.
        result.conferenceId = String.valueOf(origin.conferenceId);
        result.appointId = origin.appointId;
        // Only accept, reject and unread lists are copied here, each into a fresh list and only
        // when non-empty.
        if (origin.acceptCalleeIds != null && !origin.acceptCalleeIds.isEmpty()) {
            result.acceptCalleeIds = new ArrayList<Long>();
            result.acceptCalleeIds.addAll(origin.acceptCalleeIds);
        }
        if (origin.rejectCalleeIds != null && !origin.rejectCalleeIds.isEmpty()) {
            result.rejectCalleeIds = new ArrayList<Long>();
            result.rejectCalleeIds.addAll(origin.rejectCalleeIds);
        }
        if (origin.unreadCalleeIds != null && !origin.unreadCalleeIds.isEmpty()) {
            result.unreadCalleeIds = new ArrayList<Long>();
            result.unreadCalleeIds.addAll(origin.unreadCalleeIds);
        }
        return result;
    }

    /**
     * Builds from a bare video detail model. It sets no apmtConfType and no callee strings, and
     * copies only the accept, reject and unread lists.
     */
    public static ApmtConfInfo fromVideoConferenceDetailInfo(VideoConferenceDetailInfoModel origin) {
        if (origin == null) {
            return null;
        }
        ApmtConfInfo result = new ApmtConfInfo();
        result.callerId = LongParser.unbox(origin.callerId);
        result.callerNick = origin.callerNick;
        result.title = origin.title;
        result.startTime = LongParser.unbox(origin.startTime);
        result.predDuration = LongParser.unbox(origin.predDuration);
        result.confDuration = LongParser.unbox(origin.confDuration);
        result.apmtStatus = LongParser.unbox(origin.apmtStatus);
        // The id is copied as text, so it may be non-numeric and become 0 if later sent through
        // toProfileModel.
        result.conferenceId = origin.conferenceId;
        result.appointId = origin.appointId;
        // The member-join fields are copied here but are absent from fromConfInfoModel.
        result.confInProcessing = LongParser.unbox(origin.confInProcessing);
        result.memberJoinStatus = LongParser.unbox(origin.memberJoinStatus);
        result.memberJoinStatusDesc = origin.memberJoinStatusDesc;
        if (origin.acceptCalleeIds != null && !origin.acceptCalleeIds.isEmpty()) {
            result.acceptCalleeIds = new ArrayList<Long>();
            result.acceptCalleeIds.addAll(origin.acceptCalleeIds);
        }
        if (origin.rejectCalleeIds != null && !origin.rejectCalleeIds.isEmpty()) {
            result.rejectCalleeIds = new ArrayList<Long>();
            result.rejectCalleeIds.addAll(origin.rejectCalleeIds);
        }
        if (origin.unreadCalleeIds != null && !origin.unreadCalleeIds.isEmpty()) {
            result.unreadCalleeIds = new ArrayList<Long>();
            result.unreadCalleeIds.addAll(origin.unreadCalleeIds);
        }
        return result;
    }

    /** Splits the comma-separated callee ids back into the model's id list; blank text gives null. */
    private static List<Long> toIdList(String ids) {
        if (TextUtils.isEmpty(ids)) {
            return null;
        }
        List<Long> result = new ArrayList<Long>();
        for (String id : ids.split(",")) {
            try {
                result.add(Long.parseLong(id.trim()));
            } catch (NumberFormatException e) {
                Logger6.logException(TAG, e);
            }
        }
        return result;
    }
}
