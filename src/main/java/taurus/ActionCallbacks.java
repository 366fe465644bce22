/*
 * The callbacks of the chat actions that ActionManager runs for a user (such as starting a
 * burn-after-reading chat): the action either succeeds or ends with an error code and message.
 */
package taurus;

public class ActionCallbacks {

    public interface Listener {
        void onSuccess();

        void onException(String code, String error);
    }
}
