/*
 * Supplies the parts of a BN card: an AlertCardDataSource2 source, a BnDataProcessor converter and
 * a BnCardTemplate view, each built for the given card.
 */
package taurus;

/**
 * BN 卡片的组件工厂
 */
public class CardFactory implements CardFactory2 {

    @Override
    public BaseDataSource createDataSource(Card card) {
        return new AlertCardDataSource2(card);
    }

    @Override
    public BaseDataProcessor createDataProcessor(Card card) {
        return new BnDataProcessor(card);
    }

    @Override
    public CardViewAdapter createCardTemplate(Card card) {
        return new BnCardTemplate(card);
    }

    @Override
    public CardEventHandler createEventHandler(Card card) {
        // BN cards get no event handler, so callers must allow for null.
        return null;
    }
}
