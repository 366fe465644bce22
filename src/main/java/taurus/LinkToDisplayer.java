/*
 * Displays a sent link message in the chat list.
 */
package taurus;

public class LinkToDisplayer implements MessageDisplayer {

    /** Whether the bubble is the user's own (sent) one. */
    public final boolean outgoing;

    public LinkToDisplayer(boolean outgoing) {
        this.outgoing = outgoing;
    }
}
