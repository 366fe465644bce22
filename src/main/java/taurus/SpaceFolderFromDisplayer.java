/*
 * Displays a received cloud-space folder message in the chat list.
 */
package taurus;

public class SpaceFolderFromDisplayer implements MessageDisplayer {
}
