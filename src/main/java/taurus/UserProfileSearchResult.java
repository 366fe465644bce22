/*
 * Result of ContactInterface.searchUserProfileByKeywordNoUid, handed to its DataCallback; no
 * caller reads a member of it.
 */
package taurus;

public class UserProfileSearchResult {
}
