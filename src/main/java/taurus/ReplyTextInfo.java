/*
 * A text reply to send with IMInterface.sendReplyText.
 */
package taurus;

public class ReplyTextInfo {
}
