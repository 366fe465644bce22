/*
 * Displays a sent video message when the alternate video display is switched on in the chat list.
 */
package taurus;

public class AlternateVideoToDisplayer implements MessageDisplayer {
}
