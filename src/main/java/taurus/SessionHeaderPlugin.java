/*
 * A header plug-in of the session list (the "headers" slot of chat_sessionHome_page): the host
 * attaches itself, the plug-in makes its SessionHeaderHolder and, when refreshed, pushes the
 * holder's HeaderState to the host's header manager if its header is to show; it follows the page's
 * lifecycle and the list's changes. Plug-ins write these steps under two sets of names
 * (attachHost/bindHost, getHeader/getHeaderState, refreshHeader/updateHeaderState, onStart/onResume,
 * onStateChanged/onSessionListChanged, onConversationsChanged/onConversationsLoaded); the defaults
 * pass one on to the other, so each plug-in overrides one of them.
 */
package taurus;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;
import java.util.List;

public abstract class SessionHeaderPlugin {

    protected SessionHeaderHost mHost;

    public abstract SessionHeaderHolder getHolder();

    public abstract View createView(Activity activity, ViewGroup container);

    public void attachHost(SessionHeaderHost host) {
        mHost = host;
        bindHost(host);
    }

    public void bindHost(SessionHeaderHost host) {
        mHost = host;
    }

    public HeaderState getHeader() {
        return getHeaderState();
    }

    public HeaderState getHeaderState() {
        return getHolder().getHeader();
    }

    public void refreshHeader() {
        updateHeaderState();
    }

    public void updateHeaderState() {
    }

    public void onStart() {
        onResume();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onStateChanged(SessionListUpdate update) {
        if (update instanceof SessionListNotifier.SessionListUpdate) {
            onSessionListChanged((SessionListNotifier.SessionListUpdate) update);
        }
    }

    public void onSessionListChanged(SessionListNotifier.SessionListUpdate update) {
    }

    public void onConversationsChanged(List<? extends Conversation> conversations, boolean isResume) {
        onConversationsLoaded(conversations == null ? null : new ArrayList<Conversation>(conversations), isResume);
    }

    public void onConversationsLoaded(List<Conversation> conversations, boolean fromCache) {
    }

    public void onVisibilityChanged(boolean visible) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
