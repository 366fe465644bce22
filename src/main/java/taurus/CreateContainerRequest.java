/*
 * Asks DingTalkTangleNetworkClient.createContainer for a new collaboration (tangle) container for a
 * business's own id (externalContainerId) in an app.
 */
package taurus;

import com.alibaba.android.tangle.sdk.platform.network.idl.model.CreateCollabContainerParam;

public class CreateContainerRequest {
    private final String appId;
    private final String externalContainerId;

    public CreateContainerRequest(String appId, String externalContainerId) {
        this.appId = appId;
        this.externalContainerId = externalContainerId;
    }

    public CreateCollabContainerParam toRequest() {
        CreateCollabContainerParam param = new CreateCollabContainerParam();
        param.appId = appId;
        param.externalContainerId = externalContainerId;
        return param;
    }

    @Override
    public String toString() {
        return "CreateContainerRequest{appId=" + appId + ", externalContainerId=" + externalContainerId + "}";
    }
}
