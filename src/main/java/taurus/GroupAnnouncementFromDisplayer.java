/*
 * Displays a received group announcement message in the chat list.
 */
package taurus;

public class GroupAnnouncementFromDisplayer implements MessageDisplayer {
}
