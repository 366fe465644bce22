/*
 * Works like the other string consumers but routes to ConferenceClient.access$23200: each accept
 * casts its argument to String and passes it with the stored client.
 */
package taurus;

final class SessionStringCallbackB implements Consumer2 {
    private final ConferenceClient owner;

    private SessionStringCallbackB(ConferenceClient owner) {
        this.owner = owner;
    }

    public static Consumer2 create(ConferenceClient owner) {
        return new SessionStringCallbackB(owner);
    }

    @Override
    public void accept(Object arg) {
        ConferenceClient.access$23200(this.owner, (String) arg);
    }
}
