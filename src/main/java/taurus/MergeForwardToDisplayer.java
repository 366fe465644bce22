/*
 * Displays a sent merged-forward (chat record) card in the chat list.
 */
package taurus;

public class MergeForwardToDisplayer implements MessageDisplayer {
}
