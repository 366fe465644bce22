/*
 * Displays a sent cloud-space folder message in the chat list.
 */
package taurus;

public class SpaceFolderToDisplayer implements MessageDisplayer {
}
