/*
 * The payload of a rich-text message, from IMInterface.getRichTextMsgPayload.
 */
package taurus;

public class RichTextMsgPayload {
}
