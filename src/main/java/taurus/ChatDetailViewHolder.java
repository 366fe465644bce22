/*
 * Holds the views of one chat-detail row; IMInterface hands one out per row type.
 */
package taurus;

public class ChatDetailViewHolder {
}
