/*
 * Base of the sync handlers that acknowledge what they receive: besides the DataHandler contract,
 * a subclass says in onAck how it marks the receipt of one decoded model.
 */
package taurus;

public abstract class AbstractDataHandler<T> implements DataHandler<T> {

    abstract void onAck(T model);
}
