/*
 * Displays a received video message when the alternate video display is switched on in the chat list.
 */
package taurus;

public class AlternateVideoFromDisplayer implements MessageDisplayer {
}
