/*
 * The description of a collaboration (tangle) container that the server returns when
 * DingTalkTangleNetworkClient.createContainer made it. The native sync engine reads the wire
 * model; the Java side only passes it on.
 */
package taurus;

import com.alibaba.android.tangle.sdk.platform.network.idl.model.ContainerMetaModel;

public class ContainerMeta {
    private final ContainerMetaModel model;

    private ContainerMeta(ContainerMetaModel model) {
        this.model = model;
    }

    /** Null for a null model. */
    public static ContainerMeta fromModel(ContainerMetaModel model) {
        return model == null ? null : new ContainerMeta(model);
    }

    public ContainerMetaModel getModel() {
        return model;
    }
}
