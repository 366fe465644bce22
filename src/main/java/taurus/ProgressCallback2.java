/*
 * Adds progress reporting, given as progress out of max, to ResultCallback.
 */
package taurus;

public interface ProgressCallback2<T> extends ResultCallback<T> {


    void onProgress(long progress, long max);
}
