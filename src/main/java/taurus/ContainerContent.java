/*
 * The content of a collaboration (tangle) container as the server returns it, handed to the
 * callers of DingTalkTangleNetworkClient's content calls. The native sync engine reads the wire
 * model; the Java side only passes it on.
 */
package taurus;

import com.alibaba.android.tangle.sdk.platform.network.idl.model.ContainerContentModel;

public class ContainerContent {
    private final ContainerContentModel model;

    private ContainerContent(ContainerContentModel model) {
        this.model = model;
    }

    /** Null for a null model. */
    public static ContainerContent fromModel(ContainerContentModel model) {
        return model == null ? null : new ContainerContent(model);
    }

    public ContainerContentModel getModel() {
        return model;
    }
}
