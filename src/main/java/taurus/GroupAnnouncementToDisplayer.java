/*
 * Displays a sent group announcement message in the chat list.
 */
package taurus;

public class GroupAnnouncementToDisplayer implements MessageDisplayer {
}
