/*
 * The sub-messages of a card message that IMInterface.loadCardSubMessages loads.
 */
package taurus;

public class CardSubMessagesResult {
}
