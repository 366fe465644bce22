/*
 * Displays a sent audio/video call result message in the chat list.
 */
package taurus;

public class AvMeetingToCell implements MessageDisplayer {
}
