/*
 * Keeps a trail of the local card store's changes in the card log (CardLogger): resets, and the ids
 * of cards added, removed, updated and with a new server version.
 */
package taurus;

import com.alibaba.android.dingtalk.interactivecard.datacenter.models.InteractiveCardObject;

import java.util.Collection;

public class CardStoreObserver implements CardUpdateListener<InteractiveCardObject> {

    private static final String TAG = "CardStore";

    private static String ids(Collection<InteractiveCardObject> cards) {
        StringBuilder sb = new StringBuilder();
        if (cards != null) {
            for (InteractiveCardObject card : cards) {
                if (card != null) {
                    sb.append(card.cardInstanceId).append(' ');
                }
            }
        }
        return sb.toString().trim();
    }

    @Override
    public void onStoreReset() {
        CardLogger.log(TAG, "store reset");
    }

    @Override
    public void onCardsAdded(Collection<InteractiveCardObject> cards) {
        CardLogger.log(TAG, "added: ", ids(cards));
    }

    @Override
    public void onCardsRemoved(Collection<InteractiveCardObject> cards) {
        CardLogger.log(TAG, "removed: ", ids(cards));
    }

    @Override
    public void onCardsUpdated(Collection<InteractiveCardObject> cards) {
        CardLogger.log(TAG, "updated: ", ids(cards));
    }

    @Override
    public void onVersionUpdated(Collection<InteractiveCardObject> cards) {
        CardLogger.log(TAG, "version updated: ", ids(cards));
    }
}
