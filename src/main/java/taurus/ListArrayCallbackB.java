/*
 * Keeps a P2PClient and a raw List so that each call passes the client, the same list reference
 * and the incoming argument array to P2PClient.access$16900.
 */
package taurus;

import java.util.List;

final class ListArrayCallbackB implements ArgsCallback {
    private final P2PClient owner;
    private final List list;

    private ListArrayCallbackB(P2PClient owner, List list) {
        this.owner = owner;
        this.list = list;
    }

    public static ArgsCallback create(P2PClient owner, List list) {
        return new ListArrayCallbackB(owner, list);
    }

    @Override
    public void call(Object[] args) {
        P2PClient.access$16900(this.owner, this.list, args);
    }
}
