/*
 * Works like the other string consumers but routes to ConferenceClient.access$23200: each accept
 * casts its argument to String and passes it with the stored client.
 */
package taurus;

import java.util.function.Consumer;

final class SessionStringCallbackB implements Consumer {
    private final ConferenceClient owner;

    private SessionStringCallbackB(ConferenceClient owner) {
        this.owner = owner;
    }

    public static Consumer create(ConferenceClient owner) {
        return new SessionStringCallbackB(owner);
    }

    @Override
    public void accept(Object arg) {
        ConferenceClient.access$23200(this.owner, (String) arg);
    }
}
