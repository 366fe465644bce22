/*
 * Listener type for activity results; TaurusWebContainer.registerResultListener accepts it.
 */
package taurus;

import android.content.Intent;

public interface ActivityResultCallback {

    void onGetResult(int requestCode, int resultCode, Intent data);
}
