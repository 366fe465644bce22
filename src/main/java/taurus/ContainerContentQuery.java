/*
 * Asks DingTalkTangleNetworkClient.getContainerContent for the content of one collaboration
 * (tangle) container, named by its id.
 */
package taurus;

public class ContainerContentQuery {
    private final String containerId;

    public ContainerContentQuery(String containerId) {
        this.containerId = containerId;
    }

    public String toRequest() {
        return containerId;
    }

    @Override
    public String toString() {
        return "ContainerContentQuery{containerId=" + containerId + "}";
    }
}
