/*
 * Displays a received video message in the chat list.
 */
package taurus;

public class VideoFromDisplayer implements MessageDisplayer {
}
