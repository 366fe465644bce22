/*
 * The app's listener of the tangle engine's state (registered by TangleManager.init): each change is
 * logged.
 */
package taurus;

import com.alibaba.android.tangle.sdk.DJTangleStatus;

public class TangleEventListener implements TangleStatusListener {

    @Override
    public void onStatusChanged(DJTangleStatus status) {
        Logger5.log("[TangleEventListener] status=" + status);
    }
}
