/*
 * Callbacks registered through DingHostService.setListener, for attach events and named actions on
 * an Activity.
 */
package taurus;

import android.app.Activity;

public interface DingUiListener {
	void onAttach(Activity activity);

	void onAction(Activity activity, String action);
}
