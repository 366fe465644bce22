/*
 * A request to save a file into the cloud space: the file, the organization whose space is
 * offered, and where the request came from.
 */
package taurus;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.dingtalk.cspacebase.model.EnumSpaceFrom;

public class SaveParam {

    private final SpaceDo spaceDo;
    private final long orgId;
    private final EnumSpaceFrom from;

    public SaveParam(SpaceDo spaceDo, long orgId, EnumSpaceFrom from) {
        this.spaceDo = spaceDo;
        this.orgId = orgId;
        this.from = from;
    }

    public SpaceDo getSpaceDo() {
        return spaceDo;
    }

    public long getOrgId() {
        return orgId;
    }

    public EnumSpaceFrom getFrom() {
        return from;
    }
}
