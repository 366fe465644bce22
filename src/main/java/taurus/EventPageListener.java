/*
 * Implements WindmillPageListener by ignoring every lifecycle call and turning events into
 * WMLBridgeManager requests. sendEvent goes to initAppFramework and sendEventKeepAlive goes to
 * createAppContext. Each has an overload that takes a result callback, and the interface versions
 * pass null, so their callers get no result back.
 */
package taurus;

import java.util.Map;

public class EventPageListener implements WindmillPageListener {

    @Override
    public void onActivityCreate() {

    }

    @Override
    public void onPageDestroy(String pageName) {

    }

    @Override
    public void sendEvent(String pageName, String eventName, Map<String, Object> event) {
        WMLBridgeManager.getInstance().initAppFramework(pageName, eventName, event, null);
    }

    public void sendEvent(String pageName, String eventName, Map<String, Object> event, WMLBridgeManager.ResultCallback callback) {
        WMLBridgeManager.getInstance().initAppFramework(pageName, eventName, event, callback);
    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void sendEventKeepAlive(String pageName, String eventName, Map<String, Object> event) {
        // Delegates to the overload with a null callback, so both keep-alive paths share one call.
        this.sendEventKeepAlive(pageName, eventName, event, null);
    }

    public void sendEventKeepAlive(String pageName, String eventName, Map<String, Object> event, WMLBridgeManager.ResultCallback callback) {
        WMLBridgeManager.getInstance().createAppContext(pageName, eventName, event, callback);
    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onActivityStop() {

    }

}
