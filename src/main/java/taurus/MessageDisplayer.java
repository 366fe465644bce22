/*
 * The view that a message processor's createItemView hands to the chat list for one display type
 * (sent or received bubble of a message kind).
 */
package taurus;

public interface MessageDisplayer {
}
