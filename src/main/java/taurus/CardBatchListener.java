/*
 * A card listener that takes the cards of one load as a single batch.
 */
package taurus;

import java.util.List;

public interface CardBatchListener extends CardChangeListener {
    void onCardsBatchChanged(List<CardInfo> cardInfos);
}
