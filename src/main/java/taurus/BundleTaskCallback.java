/*
 * What a BundleTaskRunner reports about a submitted task: its start, its download progress, and
 * its end in success or failure (an error code and message). context is what the task passes
 * along, the task's parameters.
 */
package taurus;

public interface BundleTaskCallback {

    void onStart(String taskName, Object context);

    void onProgress(String taskName, Object context, int errCode, long totalSize, long downloadSize);

    void onSuccess(String taskName, Object context);

    void onFailure(String taskName, Object context, String errCode, String msg);
}
