/*
 * Displays a sent cloud-space file update message in the chat list.
 */
package taurus;

public class SpaceFileUpdateToDisplayer implements MessageDisplayer {
}
