/*
 * An outbound sync message of a collaboration (tangle) container for
 * DingTalkTangleNetworkClient.sendMessage: the container it goes to (sent as the container-id
 * header) and the wire message itself.
 */
package taurus;

import com.alibaba.android.tangle.sdk.platform.network.idl.model.LwpOutboundMessage;

public class MessageRequest {
    private final String containerId;
    private final LwpOutboundMessage message;

    public MessageRequest(String containerId, LwpOutboundMessage message) {
        this.containerId = containerId;
        this.message = message;
    }

    public String getContainerId() {
        return containerId;
    }

    public LwpOutboundMessage toRequest() {
        return message;
    }

    @Override
    public String toString() {
        return "MessageRequest{containerId=" + containerId + "}";
    }
}
