/*
 * Adapts a one-argument Consumer2 call into ConferenceClient.access$23000, casting the argument to
 * String and passing it with the stored client.
 */
package taurus;

final class SessionStringCallback implements Consumer2 {
    private final ConferenceClient owner;

    private SessionStringCallback(ConferenceClient owner) {
        this.owner = owner;
    }

    public static Consumer2 create(ConferenceClient owner) {
        return new SessionStringCallback(owner);
    }

    @Override
    public void accept(Object arg) {
        ConferenceClient.access$23000(this.owner, (String) arg);
    }
}
