/*
 * Adapts a SyncStreamAck to the MessageAck interface and forwards only outcomes. Both failed
 * variants call onAckFailed with the error text, and both success variants call onAckSuccess; with
 * a null callback they all do nothing. ack with a code and data is ignored, and getMid always
 * returns null.
 */
package taurus;

import com.alibaba.android.sync.SyncStreamAck;
import com.selrovel.idl.client.push.ReceiverMessageHandler;
import com.selrovel.protocol.core.Constants;

public class SyncAckProxy implements ReceiverMessageHandler.MessageAck {

    public static final String TAG = "SyncAckProxy";

    public final SyncStreamAck ackCallback;

    public SyncAckProxy(SyncStreamAck ackCallback) {
        super();
        this.ackCallback = ackCallback;
    }

    @Override
    public void ack(int code, byte[] data) {
        // do nothing
    }

    @Override
    public String getMid() {
        return null;
    }

    @Override
    public void failed(String error) {
        if (ackCallback != null) {
            TraceUploader.logSyncV2(TAG, "ack fail, reason:", error);
            ackCallback.onAckFailed(error);
        }
    }

    @Override
    public void failed(Constants.Status status, String error) {
        if (ackCallback != null) {
            // The status goes only to the log; the callback receives just the error string.
            TraceUploader.logSyncV2(TAG, "ack fail, status," + status + ", reason:", error);
            ackCallback.onAckFailed(error);
        }
    }

    @Override
    public void success() {
        if (ackCallback != null) {
            TraceUploader.logSyncV2(TAG, "ack success");
            ackCallback.onAckSuccess();
        }
    }

    @Override
    public void success(AckPayload res) {
        if (ackCallback != null) {
            TraceUploader.logSyncV2(TAG, "ack success:", res);
            ackCallback.onAckSuccess();
        }
    }
}
