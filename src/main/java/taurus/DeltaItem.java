/*
 * One collaboration delta handed to the tangle SDK in a SyncRequest: the outbound message it came
 * from, as the sync channel delivered it. Built by DeltaMessageParser.toDeltaItem.
 */
package taurus;

import com.alibaba.android.tangle.sdk.platform.network.idl.model.LwpOutboundMessage;

public final class DeltaItem {

    private final LwpOutboundMessage message;

    public DeltaItem(LwpOutboundMessage message) {
        this.message = message;
    }

    public LwpOutboundMessage getMessage() {
        return message;
    }
}
