/*
 * Builds the collaborators for H5 cards: AlertCardDataSource for data, H5DataProcessor,
 * H5CardEventHandler, and an H5CardTemplate. Every call creates a fresh instance per card. Only
 * the viewConfig and dataBinder given at construction are shared, and only the template receives
 * them.
 */
package taurus;

import com.belrovia.wealth.ls.core.container.card.biz.h5.H5CardTemplate;

/**
 *
 * H5 卡片
 */
public class H5CardCreator implements CardFactory2 {

    private ExposerTree viewConfig;
    private CardEventListener dataBinder;

    public H5CardCreator(ExposerTree viewConfig, CardEventListener dataBinder) {
        this.viewConfig = viewConfig;
        this.dataBinder = dataBinder;
    }

    @Override
    public BaseDataSource createDataSource(Card card) {
        return new AlertCardDataSource(card);
    }

    @Override
    public BaseDataProcessor createDataProcessor(Card card) {
        return new H5DataProcessor(card);
    }

    @Override
    public CardEventHandler createEventHandler(Card card) {
        return new H5CardEventHandler(card);
    }

    @Override
    public CardViewAdapter createCardTemplate(Card card) {
        return new H5CardTemplate(card, viewConfig, dataBinder);
    }
}
