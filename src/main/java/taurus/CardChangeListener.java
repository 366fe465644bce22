/*
 * Hears of interactive cards that changed in the card data center, one card at a time; a
 * listener may take them as a list instead (onCardsChanged).
 */
package taurus;

import java.util.Collections;
import java.util.List;

public interface CardChangeListener {
    default void onCardChanged(CardInfo cardInfo) {
        onCardsChanged(Collections.singletonList(cardInfo));
    }

    default void onCardsChanged(List<CardInfo> cardInfos) {
    }
}
