/*
 * Contract for the ding host UI service: views and dialogs tied to an Activity, listener
 * registration, modes, and sending or updating dings.
 */
package taurus;

import android.app.Activity;
import android.view.View;

public interface DingHostService {
	public static final int KIND_NONE = 0;
	public static final int KIND_APP = 1;
	public static final int KIND_SMS = 2;
	public static final int KIND_VMS = 3;

	void showView(Activity activity, View container, String hint);

	void showDialog(Activity activity, String hint, int mode);

	void hide();

	void clear();

	void refresh();

	void setVisible(boolean visible);

	/**
	 * DingUtils2.checkText returns this result directly, and returns false when the service is
	 * missing.
	 */
	boolean isAllowed(String text);

	void setEnabled(boolean enabled);

	void attach(Activity activity);

	void detach(Activity activity);

	void setListener(DingUiListener listener);

	void removeListener(DingUiListener listener);

	void setMode(int mode);

	String resolveName(String nameOrId);

	String buildTitle(String text);

	void sendDing(String payload, String target, String conversationId);

	void updateDing(String id, String payload, String target);

	void release();
}
