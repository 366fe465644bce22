/*
 * Builds request models from the inherited targetId: the cancel model carries it as appointId, and
 * the operation model carries it as conferenceId with operation fixed to 1. Each call returns a
 * new model.
 */
package taurus;

import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfCancelModel;
import com.alibaba.android.teleconf.sdk.idl.model.ReservedVideoConferenceOperationModel;

public class ReservedConfRequestFactory extends ApmtConfGetObject {

    public ApmtConfCancelModel buildCancelModel() {
        ApmtConfCancelModel result = new ApmtConfCancelModel();
        result.appointId = this.targetId;
        return result;
    }

    public ReservedVideoConferenceOperationModel buildOperationModel() {
        ReservedVideoConferenceOperationModel operationModel = new ReservedVideoConferenceOperationModel();
        operationModel.conferenceId = targetId;
        operationModel.operation = 1;
        return operationModel;
    }
}
