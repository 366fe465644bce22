/*
 * Fixed pairing of a JsonRemoteStream session with a callback whose Void result type means it
 * reports only success or failure.
 */
package taurus;

import owt.base.ActionCallback;

public class SessionCallback {
    private final JsonRemoteStream session;
    private final ActionCallback<Void> callback;

    public SessionCallback(JsonRemoteStream session, ActionCallback<Void> callback) {
        this.session = session;
        this.callback = callback;
    }

    public JsonRemoteStream getSession() {
        return session;
    }

    public ActionCallback<Void> getCallback() {
        return callback;
    }
}
