/*
 * Declares the view and presenter interfaces that the new-message notification switch screen uses
 * to talk to each other.
 */
package taurus;

public class NewMsgNotificationContract {

    public interface NotificationView {
        void setSwitchChecked(boolean on);
        void showError(String message);
    }

    public interface NotificationPresenter {
        void loadState();
        void setNotificationEnabled(boolean enabled);
        void detach();
    }

}
