/*
 * Pairs a card with a RecyclerView view type; a negative type is logged but still stored.
 */
package taurus;

/**
 *
 * 卡片与其视图类型的组合
 */
public class CardViewType {

    private static final String TAG = "CardViewType";

    public Card card;
    public int viewType;

    public CardViewType(Card card, int viewType) {
        if (viewType < 0) {
            TraceLog.error2(TAG, "illegal view type" + ", card: " + card.getCardType() + ", type: " + viewType);
        }

        this.card = card;
        this.viewType = viewType;
    }

    public static int computeViewType(Card card, int typeFromAdapter) {
        // Gives (typeFromAdapter + identity hash of the cardType object) * 31, so inputs 2 and 10
        // give 372. Int overflow wraps.
        return typeFromAdapter * 31 + System.identityHashCode(card.getCardType()) * 31;
    }
}
