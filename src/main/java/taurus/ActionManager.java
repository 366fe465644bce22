/*
 * Runs a chat action, named by its key, for one user. "create_boss" starts a burn-after-reading
 * chat with the user through the IM module (IMInterface.createBurnChat); the listener hears
 * success once the burn chat is created, and an error when it is not or when the action is
 * unknown.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.dingtalkim.base.IMInterface;

public class ActionManager {

    /** Starts a burn-after-reading chat with the user. */
    public static final String ACTION_CREATE_BURN_CHAT = "create_boss";

    private static final ActionManager INSTANCE = new ActionManager();

    public static ActionManager getInstance() {
        return INSTANCE;
    }

    /** The last argument is an option of the caller's; no action here reads it. */
    public void startAction(Activity activity, long userId, String action, final ActionCallbacks.Listener listener,
                            boolean option) {
        if (ACTION_CREATE_BURN_CHAT.equals(action)) {
            BurnChat burnChat = IMInterface.getInterfaceImpl().createBurnChat(activity, userId, new BurnChat.Listener() {
                @Override
                public void onSuccess() {
                    if (listener != null) {
                        listener.onSuccess();
                    }
                }

                @Override
                public void onException(String errorCode, String message) {
                    if (listener != null) {
                        listener.onException(errorCode, message);
                    }
                }
            });
            if (burnChat == null && listener != null) {
                listener.onException("-1", "burn chat not created");
            }
            return;
        }
        if (listener != null) {
            listener.onException("-1", "unknown action: " + action);
        }
    }
}
