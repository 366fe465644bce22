/*
 * Displays a sent DingTalk meeting call result message in the chat list.
 */
package taurus;

public class DtMeetingToCell implements MessageDisplayer {
}
