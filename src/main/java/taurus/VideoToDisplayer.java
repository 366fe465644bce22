/*
 * Displays a sent video message in the chat list.
 */
package taurus;

public class VideoToDisplayer implements MessageDisplayer {
}
