/*
 * Builds the collaborators for rotation cards: TabDataSource, TabDataProcessor2, and an
 * LSRotationCardTemplate that shares the constructor's dataBinder. createEventHandler returns
 * null, so CardFactory3.createEventHandler also yields null for these cards.
 */
package taurus;

import com.belrovia.wealth.ls.core.container.card.biz.tab.carousel.LSRotationCardTemplate;

/**
 * 轮播卡片工厂
 */
public class RotationCardCreator implements CardFactory2 {

    private CardEventListener dataBinder;

    public RotationCardCreator(CardEventListener dataBinder) {
        this.dataBinder = dataBinder;
    }

    @Override
    public BaseDataSource createDataSource(Card card) {
        return new TabDataSource(card);
    }

    @Override
    public BaseDataProcessor createDataProcessor(Card card) {
        return new TabDataProcessor2(card);
    }

    @Override
    public CardViewAdapter createCardTemplate(Card card) {
        return new LSRotationCardTemplate(card, dataBinder);
    }

    @Override
    public CardEventHandler createEventHandler(Card card) {
        return null;
    }
}
