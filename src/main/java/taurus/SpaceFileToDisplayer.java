/*
 * Displays a sent cloud-space file message in the chat list.
 */
package taurus;

public class SpaceFileToDisplayer implements MessageDisplayer {
}
