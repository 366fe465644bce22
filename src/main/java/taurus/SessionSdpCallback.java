/*
 * Binds a ConferenceClient so each Consumer call passes its argument, cast to JSONObject, to that
 * client's doAddStream; any other argument type fails the cast.
 */
package taurus;

import java.util.function.Consumer;

import org.json.JSONObject;

final class SessionSdpCallback implements Consumer {
    private final ConferenceClient owner;

    private SessionSdpCallback(ConferenceClient owner) {
        this.owner = owner;
    }

    public static Consumer create(ConferenceClient owner) {
        return new SessionSdpCallback(owner);
    }

    @Override
    public void accept(Object arg) {
        this.owner.doAddStream((JSONObject) arg);
    }
}
