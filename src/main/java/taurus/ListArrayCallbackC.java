/*
 * Keeps a P2PClient and a raw List so that each call passes the client, the same list reference
 * and the incoming argument array to P2PClient.access$16200.
 */
package taurus;

import java.util.List;

final class ListArrayCallbackC implements ArgsCallback {
    private final P2PClient owner;
    private final List list;

    private ListArrayCallbackC(P2PClient owner, List list) {
        this.owner = owner;
        this.list = list;
    }

    public static ArgsCallback create(P2PClient owner, List list) {
        return new ListArrayCallbackC(owner, list);
    }

    @Override
    public void call(Object[] args) {
        P2PClient.access$16200(this.owner, this.list, args);
    }
}
