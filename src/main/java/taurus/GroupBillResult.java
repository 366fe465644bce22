/*
 * The result of creating an open group bill (RedPacketInterface.createOpenGroupBill); the fallback
 * module never produces one.
 */
package taurus;

public class GroupBillResult {
}
