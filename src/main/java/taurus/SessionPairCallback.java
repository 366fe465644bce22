/*
 * Turns a two-argument BiCallback3 call into doUpdateStream on the stored ConferenceClient,
 * casting the first argument to String and the second to JSONObject before calling.
 */
package taurus;

import org.json.JSONObject;

final class SessionPairCallback implements BiCallback3 {
    private final ConferenceClient owner;

    private SessionPairCallback(ConferenceClient owner) {
        this.owner = owner;
    }

    public static BiCallback3 create(ConferenceClient owner) {
        return new SessionPairCallback(owner);
    }

    @Override
    public void accept(Object arg0, Object arg1) {
        this.owner.doUpdateStream((String) arg0, (JSONObject) arg1);
    }
}
