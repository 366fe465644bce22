/*
 * Reads one outbound message of the tangle sync channel (TangleSyncHandler): parse gives null for a
 * message it cannot handle (a null one), toDeltaItem the delta the SDK receives.
 */
package taurus;

import com.alibaba.android.tangle.sdk.platform.network.idl.model.LwpOutboundMessage;

public final class DeltaMessageParser {

    private final LwpOutboundMessage message;

    private DeltaMessageParser(LwpOutboundMessage message) {
        this.message = message;
    }

    public static DeltaMessageParser parse(LwpOutboundMessage message) {
        return message == null ? null : new DeltaMessageParser(message);
    }

    public DeltaItem toDeltaItem() {
        return new DeltaItem(message);
    }
}
