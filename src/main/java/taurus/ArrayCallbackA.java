/*
 * Stores one ConferenceClient so that each call passes that client and the incoming argument array
 * unchanged to ConferenceClient.access$16700.
 */
package taurus;

final class ArrayCallbackA implements ArgsCallback {
    private final ConferenceClient owner;

    private ArrayCallbackA(ConferenceClient owner) {
        this.owner = owner;
    }

    public static ArgsCallback create(ConferenceClient owner) {
        return new ArrayCallbackA(owner);
    }

    @Override
    public void call(Object[] args) {
        ConferenceClient.access$16700(this.owner, args);
    }
}
