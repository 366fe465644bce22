/*
 * Binds a ConferenceClient so each Consumer2 call passes its argument, cast to JSONObject, to that
 * client's doAddStream; any other argument type fails the cast.
 */
package taurus;

import org.json.JSONObject;

final class SessionSdpCallback implements Consumer2 {
    private final ConferenceClient owner;

    private SessionSdpCallback(ConferenceClient owner) {
        this.owner = owner;
    }

    public static Consumer2 create(ConferenceClient owner) {
        return new SessionSdpCallback(owner);
    }

    @Override
    public void accept(Object arg) {
        this.owner.doAddStream((JSONObject) arg);
    }
}
