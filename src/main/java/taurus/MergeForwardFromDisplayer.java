/*
 * Displays a received merged-forward (chat record) card in the chat list.
 */
package taurus;

public class MergeForwardFromDisplayer implements MessageDisplayer {
}
