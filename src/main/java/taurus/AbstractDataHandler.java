/*
 * Base of the sync handlers that acknowledge what they receive: besides the DataHandler contract,
 * a subclass says in onAck how it marks the receipt of one decoded model, and marks it through
 * markReceived, which records the item's key under its business channel in the sync log.
 */
package taurus;

public abstract class AbstractDataHandler<T> implements DataHandler<T> {

    private static final String LOG_TAG = "SyncReceipt";

    abstract void onAck(T model);

    protected void markReceived(String bizChannel, String key) {
        TaurusLog2.logDebug(LOG_TAG, "received " + bizChannel + "#" + key);
    }
}
