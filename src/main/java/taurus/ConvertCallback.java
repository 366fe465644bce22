/*
 * An IDL call callback that converts the call's result with convertDo and hands it to a
 * DataCallback (failures go to its onException); the name under which the web view uses
 * DataConvertCallback.
 */
package taurus;

public abstract class ConvertCallback<S, T> extends DataConvertCallback<S, T> {

    public ConvertCallback(DataCallback<T> listener) {
        super(listener);
    }
}
