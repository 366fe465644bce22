/*
 * Callbacks for an upgrade's start, progress updates and finish.
 */
package taurus;

import android.content.Context;

public interface UpgradeProgressListener {
    void onStart(Context context);
    void onProgress(int progress);
    void onFinish(int progress);
}
