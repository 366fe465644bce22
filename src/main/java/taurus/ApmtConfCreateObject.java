/*
 * Carries the parameters for creating an appointment conference and converts them to and from the
 * call and video create models. The call pair maps orgId, while the video pair maps confType,
 * hostess and calltype instead. Each factory tags the object with its ApmtConfType. Callee lists
 * are copied into fresh lists, and an empty source list leaves the target null. extraIds and
 * extraType are never read or written by any method shown here.
 */
package taurus;

import com.alibaba.android.teleconf.data.ApmtBaseObject;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfCreateModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceCreateModel;

import java.util.ArrayList;
import java.util.List;

public class ApmtConfCreateObject extends ApmtBaseObject {
    public long callerId;
    public String callerNick;
    public List<Long> calleeIds;
    public String title;
    public long startTime;
    public long duration;
    public long orgId;
    public boolean enableDing;
    public List<Long> extraIds;
    public int extraType;
    /**
     * Only the video conversions read or write this field, and confType and hostess are handled
     * the same way; the call conversions ignore all three.
     */
    public int calltype;
    public int confType;
    public long hostess;

    /**
     * Maps only the call-relevant fields. apmtConfType and the video-only fields are not sent, so
     * a video-built object loses them through this path.
     */
    public ApmtConfCreateModel toCreateModel() {
        ApmtConfCreateModel model = new ApmtConfCreateModel();
        model.callerId = this.callerId;
        model.callerNick = this.callerNick;
        if (calleeIds != null && !calleeIds.isEmpty()) {
            model.calleeIds = new ArrayList<Long>();
            model.calleeIds.addAll(calleeIds);
        }
        model.title = this.title;
        model.startTime = this.startTime;
        model.duration = this.duration;
        model.orgId = this.orgId;
        model.enableDing = this.enableDing;
        return model;
    }

    /**
     * Returns null for a null origin. The callee list is copied only when non-empty, so an empty
     * list comes back as null.
     */
    public static ApmtConfCreateObject fromCreateModel(ApmtConfCreateModel origin) {
        ApmtConfCreateObject result = null;
        if (origin != null) {
            result = new ApmtConfCreateObject();
            ((ApmtBaseObject) result).confType = ApmtConfType.APMT_CALL;
            result.callerId = LongParser.unbox(origin.callerId);
            result.callerNick = origin.callerNick;
            if (origin.calleeIds != null && !origin.calleeIds.isEmpty()) {
                result.calleeIds = new ArrayList<Long>();
                result.calleeIds.addAll(origin.calleeIds);
            }
            result.title = origin.title;
            result.startTime = LongParser.unbox(origin.startTime);
            result.duration = LongParser.unbox(origin.duration);
            result.orgId = LongParser.unbox(origin.orgId);
            result.enableDing = LongParser.unbox(origin.enableDing);
        }
        return result;
    }

    /**
     * Mirrors toVideoCreateModel. orgId is not read from the video model and stays 0.
     */
    public static ApmtConfCreateObject fromVideoCreateModel(VideoConferenceCreateModel origin) {
        ApmtConfCreateObject result = null;
        if (origin != null) {
            result = new ApmtConfCreateObject();
            ((ApmtBaseObject) result).confType = ApmtConfType.APMT_VIDEO_EXTRA;
            result.callerId = LongParser.unbox(origin.callerId);
            result.callerNick = origin.callerNick;
            if (origin.calleeIds != null && !origin.calleeIds.isEmpty()) {
                result.calleeIds = new ArrayList<Long>();
                result.calleeIds.addAll(origin.calleeIds);
            }
            result.confType = LongParser.unbox(origin.confType);
            result.title = origin.title;
            // Copied directly rather than through LongParser, unlike its neighbours.
            result.hostess = origin.hostess;
            // The video model names this field startime; it maps to startTime here and back in
            // toVideoCreateModel.
            result.startTime = LongParser.unbox(origin.startime);
            result.duration = LongParser.unbox(origin.duration);
            result.enableDing = LongParser.unbox(origin.enableDing);
            result.calltype = LongParser.unbox(origin.calltype);
        }
        return result;
    }

    /**
     * orgId is not written, so a value set for a call creation is dropped when sending a video
     * creation.
     */
    public VideoConferenceCreateModel toVideoCreateModel() {
        VideoConferenceCreateModel model = new VideoConferenceCreateModel();
        model.callerId = this.callerId;
        model.callerNick = this.callerNick;
        if (calleeIds != null && !calleeIds.isEmpty()) {
            model.calleeIds = new ArrayList<Long>();
            model.calleeIds.addAll(calleeIds);
        }
        model.confType = this.confType;
        model.title = this.title;
        model.hostess = this.hostess;
        model.startime = this.startTime;
        model.duration = this.duration;
        model.enableDing = this.enableDing;
        model.calltype = this.calltype;
        return model;
    }
}
