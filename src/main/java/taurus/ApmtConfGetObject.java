/*
 * Holds one lookup key, which is sent as an appointId for call lookups or as a conferenceId for
 * video lookups, depending on the method the caller picks.
 */
package taurus;

import com.alibaba.android.teleconf.data.ApmtBaseObject;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtConfGetModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceGetModel;

public class ApmtConfGetObject extends ApmtBaseObject {
    public String targetId;

    public ApmtConfGetModel toConfGetModel() {
        ApmtConfGetModel model = new ApmtConfGetModel();
        model.appointId = this.targetId;
        return model;
    }

    public VideoConferenceGetModel toVideoConfGetModel() {
        VideoConferenceGetModel model = new VideoConferenceGetModel();
        model.conferenceId = this.targetId;
        return model;
    }
}
