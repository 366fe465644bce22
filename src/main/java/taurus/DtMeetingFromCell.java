/*
 * Displays a received DingTalk meeting call result message in the chat list.
 */
package taurus;

public class DtMeetingFromCell implements MessageDisplayer {
}
