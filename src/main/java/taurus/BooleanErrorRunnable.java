/*
 * Defers P2PClient.access$17300 with a fixed client, boolean result and OwtError; the primitive
 * boolean is captured by value at creation, so the caller's later changes never reach run.
 */
package taurus;

import owt.base.OwtError;

final class BooleanErrorRunnable implements Runnable {
    private final P2PClient owner;
    private final boolean result;
    private final OwtError error;

    private BooleanErrorRunnable(P2PClient owner, boolean result, OwtError error) {
        this.owner = owner;
        this.result = result;
        this.error = error;
    }

    public static Runnable create(P2PClient owner, boolean result, OwtError error) {
        return new BooleanErrorRunnable(owner, result, error);
    }

    @Override
    public void run() {
        P2PClient.access$17300(this.owner, this.result, this.error);
    }
}
