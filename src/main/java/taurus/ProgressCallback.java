/*
 * Base with no-op hooks, so subclasses override only the progress or completion step they need.
 */
package taurus;

public abstract class ProgressCallback {
    public void onProgress(long bytesWritten){}
    public void onComplete(){}
}
