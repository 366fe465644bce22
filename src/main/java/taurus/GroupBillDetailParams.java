/*
 * What identifies a group bill whose detail page URL is asked for
 * (RedPacketInterface.getGroupBillDetailUrl); the fallback module reads none of it.
 */
package taurus;

public class GroupBillDetailParams {
}
