/*
 * Displays a received cloud-space file message in the chat list.
 */
package taurus;

public class SpaceFileFromDisplayer implements MessageDisplayer {
}
