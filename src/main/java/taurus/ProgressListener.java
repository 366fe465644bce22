/*
 * Progress of a long media task of the video SDK (kept under its short name, which the SDK's files
 * import): the task reports itself and how far it is, from 0 to 1.
 */
package taurus;

public interface ProgressListener<T> {
    void onProgress(T sender, float progress);
}
