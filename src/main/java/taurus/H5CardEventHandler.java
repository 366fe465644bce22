/*
 * On each card resume, asks the card's template to unregister its exposer, but only when that
 * template, read once from the card at construction, is an H5CardTemplate.
 */
package taurus;

import com.belrovia.wealth.ls.core.container.card.biz.h5.H5CardTemplate;

public class H5CardEventHandler extends CardEventHandler<H5DataProcessor> {

    CardViewAdapter cardTemplate;

    public H5CardEventHandler(Card card) {
        super(card);
        cardTemplate = card.getCardTemplate();
    }

    @Override
    public void onCardResume() {
        super.onCardResume();
        if (cardTemplate instanceof H5CardTemplate && cardTemplate != null) {
            ((H5CardTemplate)cardTemplate).unregisterExposer();
        }
    }
}
