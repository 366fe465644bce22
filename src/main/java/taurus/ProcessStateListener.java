/*
 * Follows one image load: its processing state, download progress, and the loaded drawable or the
 * error.
 */
package taurus;

import android.graphics.drawable.Drawable;

public interface ProcessStateListener {

    void onProcessState(Object model, int state);

    void onProgress(Object model, int progress);

    void onSuccess(Object model, Drawable result);

    void onError(Object model, int errorCode, String errorDesc);
}
