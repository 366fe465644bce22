/*
 * Copies the four string fields of a visit record request between VisitRecordRequestModel and this
 * plain holder, one field at a time in each direction.
 */
package taurus;

import com.alibaba.android.dingtalk.userbase.idl.VisitRecordRequestModel;

public class VisitRecordRequestWrapper {
    public String corpId;
    public String ownerStaffId;
    public String targetStaffId;
    public String targetName;

    /**
     * Returns null for a null model. Otherwise each field is copied by reference, so the wrapper
     * shares the same String objects as the model.
     */
    public static VisitRecordRequestWrapper fromRequestModel(VisitRecordRequestModel visitRecordRequestModel) {
        VisitRecordRequestWrapper visitRecordRequestWrapper = null;
        if (visitRecordRequestModel != null) {
            visitRecordRequestWrapper = new VisitRecordRequestWrapper();
            visitRecordRequestWrapper.corpId = visitRecordRequestModel.corpId;
            visitRecordRequestWrapper.ownerStaffId = visitRecordRequestModel.ownerStaffId;
            visitRecordRequestWrapper.targetStaffId = visitRecordRequestModel.targetStaffId;
            visitRecordRequestWrapper.targetName = visitRecordRequestModel.targetName;
        }
        return visitRecordRequestWrapper;
    }

    /**
     * Always returns a new model, even when every field here is null.
     */
    public VisitRecordRequestModel toRequestModel() {
        VisitRecordRequestModel requestModel = new VisitRecordRequestModel();
        requestModel.corpId = corpId;
        requestModel.ownerStaffId = ownerStaffId;
        requestModel.targetName = targetName;
        requestModel.targetStaffId = targetStaffId;
        return requestModel;
    }
}
