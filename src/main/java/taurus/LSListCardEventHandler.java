/*
 * Forwards card resume and pause events to the card's template as handleResume and handlePause
 * calls, when that template is an LSListCardCell. The template is read from the card once at
 * construction, so these calls go to the template the card held at that moment.
 */
package taurus;

import com.belrovia.wealth.ls.core.container.card.biz.list.LSListCardCell;

/**
 * 用于处理LSListCardCell 的 life cycle事件
 */
public class LSListCardEventHandler<P extends BaseDataProcessor> extends CardEventHandler {

    private CardViewAdapter cardTemplate;

    public LSListCardEventHandler(Card card) {
        super(card);
       cardTemplate = card.getCardTemplate();
    }

    @Override
    public void onCardResume() {
        super.onCardResume();
        if (cardTemplate instanceof LSListCardCell && cardTemplate != null) {
            ((LSListCardCell) cardTemplate).handleResume();
        }
    }

    @Override
    public void onCardPause() {
        super.onCardPause();
        if (cardTemplate instanceof LSListCardCell && cardTemplate != null) {
            ((LSListCardCell) cardTemplate).handlePause();
        }
    }
}
