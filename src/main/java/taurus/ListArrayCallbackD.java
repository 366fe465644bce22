/*
 * Keeps a P2PClient and a raw List so that each call passes the client, the same list reference
 * and the incoming argument array to P2PClient.access$16400.
 */
package taurus;

import java.util.List;

final class ListArrayCallbackD implements ArgsCallback {
    private final P2PClient owner;
    private final List list;

    private ListArrayCallbackD(P2PClient owner, List list) {
        this.owner = owner;
        this.list = list;
    }

    public static ArgsCallback create(P2PClient owner, List list) {
        return new ListArrayCallbackD(owner, list);
    }

    @Override
    public void call(Object[] args) {
        P2PClient.access$16400(this.owner, this.list, args);
    }
}
