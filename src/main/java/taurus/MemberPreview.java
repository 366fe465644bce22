/*
 * Describes the member preview IMInterface.showMemberPreview shows.
 */
package taurus;

public class MemberPreview {
}
