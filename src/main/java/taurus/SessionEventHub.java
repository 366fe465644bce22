/*
 * Records the lifecycle of conference and call sessions (create/join requests and their results,
 * start, ready, presets, codes, errors and stop) in the session trace log, one line per event
 * with the session and the event's values.
 */
package taurus;

import android.util.Log;

public class SessionEventHub {

    private static final String TAG = "SessionEventHub";
    private static final SessionEventHub INSTANCE = new SessionEventHub();

    public static SessionEventHub getInstance() {
        return INSTANCE;
    }

    private void record(String event, Object session, Object... values) {
        StringBuilder sb = new StringBuilder(event).append(" session=").append(session);
        for (Object value : values) {
            sb.append(' ').append(value);
        }
        Log.i(TAG, sb.toString());
    }

    public void onCreateConfFailed(Object session, Object value1, Object value2) {
        record("onCreateConfFailed", session, value1, value2);
    }

    public void onCreateConfRequest(Object session, Object value1) {
        record("onCreateConfRequest", session, value1);
    }

    public void onCreateConfSent(Object session, Object value1) {
        record("onCreateConfSent", session, value1);
    }

    public void onJoinConfRequest(Object session, Object value1) {
        record("onJoinConfRequest", session, value1);
    }

    public void onMemberStateChanged(Object session, Object value1, Object value2) {
        record("onMemberStateChanged", session, value1, value2);
    }

    public void onMemberStopped(Object session, Object value1, Object value2) {
        record("onMemberStopped", session, value1, value2);
    }

    public void onPresetChanged(Object session, Object value1) {
        record("onPresetChanged", session, value1);
    }

    public void onSessionClosingFlag(Object session, Object value1) {
        record("onSessionClosingFlag", session, value1);
    }

    public void onSessionCode(Object session, Object value1) {
        record("onSessionCode", session, value1);
    }

    public void onSessionCreated(Object session) {
        record("onSessionCreated", session);
    }

    public void onSessionEndedFlag(Object session, Object value1) {
        record("onSessionEndedFlag", session, value1);
    }

    public void onSessionError(Object session, Object value1, Object value2) {
        record("onSessionError", session, value1, value2);
    }

    public void onSessionExtras(Object session, Object value1, Object value2) {
        record("onSessionExtras", session, value1, value2);
    }

    public void onSessionFrf(Object session, Object value1) {
        record("onSessionFrf", session, value1);
    }

    public void onSessionIntFlag(Object session, Object value1, Object value2) {
        record("onSessionIntFlag", session, value1, value2);
    }

    public void onSessionReady(Object session) {
        record("onSessionReady", session);
    }

    public void onSessionReadyFlag(Object session, Object value1) {
        record("onSessionReadyFlag", session, value1);
    }

    public void onSessionReadyMessage(Object session, Object value1, Object value2) {
        record("onSessionReadyMessage", session, value1, value2);
    }

    public void onSessionResult(Object session, Object value1) {
        record("onSessionResult", session, value1);
    }

    public void onSessionStarted(Object session) {
        record("onSessionStarted", session);
    }

    public void onSessionStopResult(Object session, Object value1) {
        record("onSessionStopResult", session, value1);
    }

    public void onSessionString(Object session, Object value1) {
        record("onSessionString", session, value1);
    }

    public void onSessionStringPair(Object session, Object value1, Object value2) {
        record("onSessionStringPair", session, value1, value2);
    }
}
