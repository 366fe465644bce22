/*
 * Contract for one rendered page. It renders a page object into a Context and reports events, view
 * events, failures and size changes through ViewEventCallback. It also receives messages, toggles
 * visibility, refreshes and is destroyed, and as a BridgeDelegate it answers bridge calls.
 */
package taurus;

import android.content.Context;
import android.view.View;

import com.taobao.windmill.rt.runtime.WMLPageObject;

public interface PageRenderer extends BridgeDelegate {

    void render(Context context, WMLPageObject pageObject, ViewEventCallback callback);

    void dispatchMessage(Object message);

    void setVisible(boolean visible);

    void destroy();

    void handleMessage(Object message);

    void refresh();

    boolean isAlive();

    interface ViewEventCallback {
        void onEvent(String pid, String type, String detail);
        void onViewEvent(String eventName, View v, int eventType, int tag, Object... args);
        void onFailure(String pid, String errCode, String errReason);
        void onSizeChanged(String pid, int width, int height);
    }

    interface MessageListener2 {
        void onMessage(Object message);
    }

}
