/*
 * Displays a received cloud-space file update message in the chat list.
 */
package taurus;

public class SpaceFileUpdateFromDisplayer implements MessageDisplayer {
}
