/*
 * Captures a P2PClient and a raw List so that run later passes both to P2PClient.access$17000; the
 * list is the reference given to create.
 */
package taurus;

import java.util.List;

final class ListRunnable implements Runnable {
    private final P2PClient owner;
    private final List list;

    private ListRunnable(P2PClient owner, List list) {
        this.owner = owner;
        this.list = list;
    }

    public static Runnable create(P2PClient owner, List list) {
        return new ListRunnable(owner, list);
    }

    @Override
    public void run() {
        P2PClient.access$17000(this.owner, this.list);
    }
}
