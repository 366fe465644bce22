/*
 * What IMInterface.createApprovalGroup builds an approval group from.
 */
package taurus;

public class ApprovalGroupParam {
}
