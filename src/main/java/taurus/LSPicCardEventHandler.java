/*
 * On each card resume, has the card's template report exposure, when that template, read once from
 * the card at construction, is an LSPicCardTemplate.
 */
package taurus;

import com.belrovia.wealth.ls.core.container.card.biz.pic.LSPicCardTemplate;

public class LSPicCardEventHandler extends CardEventHandler<PicDataProcessor> {

    CardViewAdapter cardTemplate;

    public LSPicCardEventHandler(Card card) {
        super(card);
        cardTemplate = card.getCardTemplate();
    }

    @Override
    public void onCardResume() {
        super.onCardResume();
        if (cardTemplate instanceof LSPicCardTemplate && cardTemplate != null) {
            ((LSPicCardTemplate)cardTemplate).reportExposure();
        }
    }
}
