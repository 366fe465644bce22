/*
 * A card listener for pages that also follow a card's dynamic data; each hook does nothing until
 * overridden.
 */
package taurus;

public abstract class CardChangeListenerAdapter implements CardChangeListener {
    @Override
    public void onCardChanged(CardInfo cardInfo) {
    }

    /** The card's dynamic data changed. */
    public void onCardDynamicChanged(CardInfo cardInfo) {
    }
}
