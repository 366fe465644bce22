/*
 * Callback contract for page lifecycle and for sending named events with data to a page, in plain
 * and keep-alive forms. EventCallback reports received events, either with or without a message
 * string.
 */
package taurus;

import java.util.Map;

public interface WindmillPageListener {
    void onActivityCreate();

    void onPageDestroy(String pageName);

    void sendEvent(String pageName, String eventName, Map<String, Object> event);

    void onActivityStart();

    void sendEventKeepAlive(String pageName, String eventName, Map<String, Object> event);

    void onActivityPause();

    void onActivityResume();

    void onActivityStop();

    interface EventCallback {

        void onEventReceived(String pageName, String eventName);

        void onEventReceivedWithData(String pageName, String eventName, String msg);

    }


}
