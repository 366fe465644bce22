/*
 * Abstract handler that subclasses must implement in full: start, error with an int reason,
 * progress out of max, success message, and failure given by uploadId.
 */
package taurus;

public abstract class EventHandler2 {

    public abstract void onStart();



    public abstract void onError(int reason, String message);

    public abstract void onProgress(long progress, long max);

    public abstract void onSuccess(String message);

    public abstract void onFailure(String uploadId);


}
