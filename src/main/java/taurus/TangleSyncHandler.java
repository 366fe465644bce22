/*
 * Receives pushed batches of outbound message wrappers for the sync type in SyncConfig. It
 * acknowledges each batch, flattens every wrapper's messages into DeltaItem objects and hands the
 * result to SyncHandler.receiveMessage. The ack is sent before any conversion, so parse failures
 * or a failed hand-off show up only in the log.
 */
package taurus;

import com.alibaba.android.tangle.sdk.platform.monitor.LogPriority;
import com.alibaba.android.tangle.sdk.platform.network.LwpOutboundMessageWrapper;
import com.alibaba.android.tangle.sdk.platform.network.SyncHandler;
import com.alibaba.android.tangle.sdk.platform.network.idl.model.LwpOutboundMessage;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncParaDataHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * tangle 增量消息同步处理 handler
 */
public class TangleSyncHandler extends
        SyncParaDataHandler<LwpOutboundMessageWrapper> {

    public TangleSyncHandler() {
        // Registers for SyncConfig.SYNC_TYPE with payloads typed as LwpOutboundMessageWrapper;
        // SyncConfig.startSync creates the instance and keeps no reference to it.
        super(SyncConfig.SYNC_TYPE, LwpOutboundMessageWrapper.class);
    }

    @Override
    public void onReceived(List<LwpOutboundMessageWrapper> list, SyncAck syncAck) {
        Logger5.log("[TangleSyncHandler] onReceived size=" +
                (list == null ? "0" : list.size()));

        // Success is acked before the list is examined, so an empty or unparsable batch is still
        // acknowledged.
        if (syncAck != null) {
            syncAck.success();
        }

        final ArrayList<DeltaItem> deltas = flattenWrappers(list);
        // Nothing is forwarded when every wrapper is null or no message parses.
        if (CollectionUtils2.isEmpty(deltas)) {
            return;
        }

        Logger5.log(LogPriority.V, "[TangleSyncHandler] invoke tangle sdk onReceiveMessage method.");
        // Each request gets a fresh SyncAckHolder. The callback only logs, so a failure here never
        // changes the ack already sent.
        SyncHandler.receiveMessage(new SyncRequest(
                new SyncAckHolder(), deltas), new SyncResultCallback() {
            @Override
            public void onSuccess(SyncAckHolder json) {
                Logger5.log(LogPriority.V, "[TangleSyncHandler] onReceived syncAck.onSuccess");
            }

            @Override
            public void onFailure(SyncAckHolder json, SyncError2 error) {
                Logger5.log(
                        "[TangleSyncHandler] onReceived syncAck.onFailure " +
                                (error == null ? "null" : error.toString()));
            }
        });
    }

    private ArrayList<DeltaItem> convertMessages(List<LwpOutboundMessage> messages) {
        if (CollectionUtils2.isEmpty(messages)) {
            return new ArrayList<DeltaItem>();
        }
        ArrayList<DeltaItem> deltas = new ArrayList<DeltaItem>(messages.size());
        for (LwpOutboundMessage message : messages) {
            // Messages that DeltaMessageParser.parse cannot handle come back null and are dropped.
            DeltaMessageParser parser = DeltaMessageParser.parse(message);
            if (parser != null) {
                deltas.add(parser.toDeltaItem());
            }
        }
        return deltas;
    }

    private ArrayList<DeltaItem> flattenWrappers(List<LwpOutboundMessageWrapper> wrappers) {
        if (CollectionUtils2.isEmpty(wrappers)) {
            return new ArrayList<DeltaItem>();
        }
        final ArrayList<DeltaItem> all = new ArrayList<DeltaItem>();
        for (LwpOutboundMessageWrapper wrapper : wrappers) {
            if (wrapper == null) {
                continue;
            }
            // Items keep wrapper order, then message order. For example, wrappers with 3 and 2
            // parsable messages give 5 items, with the first wrapper's three first.
            final ArrayList<DeltaItem> items = convertMessages(wrapper.messages);
            if (CollectionUtils2.isEmpty(items)) {
                continue;
            }

            all.addAll(items);
        }
        return all;
    }

}
