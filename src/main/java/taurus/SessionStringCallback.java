/*
 * Adapts a one-argument Consumer call into ConferenceClient.access$23000, casting the argument to
 * String and passing it with the stored client.
 */
package taurus;

import java.util.function.Consumer;

final class SessionStringCallback implements Consumer {
    private final ConferenceClient owner;

    private SessionStringCallback(ConferenceClient owner) {
        this.owner = owner;
    }

    public static Consumer create(ConferenceClient owner) {
        return new SessionStringCallback(owner);
    }

    @Override
    public void accept(Object arg) {
        ConferenceClient.access$23000(this.owner, (String) arg);
    }
}
