/*
 * Where a flat list position lands among the cards of a page: the card, and the position within
 * it (an item's offset inside the card, or the card's own starting position when a card is
 * looked up by key). offset, itemIndex and position name that same number.
 */
package taurus;

public class CardPosition {
    public final Card card;
    public final int offset;
    public final int itemIndex;
    public final int position;

    public CardPosition(Card card, int offset) {
        this.card = card;
        this.offset = offset;
        this.itemIndex = offset;
        this.position = offset;
    }
}
