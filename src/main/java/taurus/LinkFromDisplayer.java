/*
 * Displays a received link message in the chat list.
 */
package taurus;

public class LinkFromDisplayer implements MessageDisplayer {

    /** Whether the bubble is the user's own (sent) one. */
    public final boolean outgoing;

    public LinkFromDisplayer(boolean outgoing) {
        this.outgoing = outgoing;
    }
}
