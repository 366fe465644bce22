/*
 * The total unread counts IMInterface.getTotalUnreadCountV2 loads.
 */
package taurus;

public class UnreadCountInfo {
}
