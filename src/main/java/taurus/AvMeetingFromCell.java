/*
 * Displays a received audio/video call result message in the chat list.
 */
package taurus;

public class AvMeetingFromCell implements MessageDisplayer {
}
