/*
 * Stores one P2PClient so that each call passes that client and the incoming argument array to
 * P2PClient.access$17400.
 */
package taurus;

final class ArrayCallbackB implements ArgsCallback {
    private final P2PClient owner;

    private ArrayCallbackB(P2PClient owner) {
        this.owner = owner;
    }

    public static ArgsCallback create(P2PClient owner) {
        return new ArrayCallbackB(owner);
    }

    @Override
    public void call(Object[] args) {
        P2PClient.access$17400(this.owner, args);
    }
}
