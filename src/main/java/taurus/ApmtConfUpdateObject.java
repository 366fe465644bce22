/*
 * Carries an edit to a call appointment and converts it to and from the update model.
 * fromUpdateModel always tags the object as APMT_CALL. The callee and refuse lists are copied into
 * fresh lists only when they are non-empty, so empty lists travel as null in both directions.
 */
package taurus;

import com.alibaba.android.teleconf.data.ApmtBaseObject;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfUpdateModel;

import java.util.ArrayList;
import java.util.List;

public class ApmtConfUpdateObject extends ApmtBaseObject {
    public String appointId;
    public long callerId;
    public List<Long> calleeIds;
    public List<Long> refuseIds;
    public String title;
    public long startTime;
    public long duration;
    public boolean enableDing;

    /**
     * apmtConfType is not part of the update model and is not sent.
     */
    public ApmtConfUpdateModel toUpdateModel() {
        ApmtConfUpdateModel model = new ApmtConfUpdateModel();
        model.callerId = callerId;
        if (calleeIds != null && !calleeIds.isEmpty()) {
            model.calleeIds = new ArrayList<Long>();
            model.calleeIds.addAll(calleeIds);
        }
        model.title = this.title;
        model.startTime = this.startTime;
        model.duration = this.duration;
        model.appointId = this.appointId;
        if (refuseIds != null && !refuseIds.isEmpty()) {
            model.refuseIds = new ArrayList<Long>();
            model.refuseIds.addAll(refuseIds);
        }
        model.enableDing = this.enableDing;
        return model;
    }

    /**
     * Returns null for a null origin. Scalars go through LongParser except enableDing, which is
     * copied as it is.
     */
    public static ApmtConfUpdateObject fromUpdateModel(ApmtConfUpdateModel origin) {
        ApmtConfUpdateObject result = null;
        if (origin != null) {
            result = new ApmtConfUpdateObject();
            result.confType = ApmtConfType.APMT_CALL;
            result.callerId = LongParser.unbox(origin.callerId);
            if (origin.calleeIds != null && !origin.calleeIds.isEmpty()) {
                result.calleeIds = new ArrayList<Long>();
                result.calleeIds.addAll(origin.calleeIds);
            }
            result.title = origin.title;
            result.startTime = LongParser.unbox(origin.startTime);
            result.duration = LongParser.unbox(origin.duration);
            result.appointId = origin.appointId;
            if (origin.refuseIds != null && !origin.refuseIds.isEmpty()) {
                result.refuseIds = new ArrayList<Long>();
                result.refuseIds.addAll(origin.refuseIds);
            }
            result.enableDing = origin.enableDing;
        }
        return result;
    }
}
