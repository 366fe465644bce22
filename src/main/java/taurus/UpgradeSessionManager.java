/*
 * The upgrade screens of one context (activity): release lets go of them when the upgrade host is
 * reset, closing the upgrade and progress dialogs still shown there.
 */
package taurus;

import android.content.Context;

public class UpgradeSessionManager {

    private final Context context;

    private UpgradeSessionManager(Context context) {
        this.context = context;
    }

    public static UpgradeSessionManager getInstance(Context context) {
        return new UpgradeSessionManager(context);
    }

    public void release() {
        UpgradeUiManager.getInstance().dismiss(context);
    }
}
