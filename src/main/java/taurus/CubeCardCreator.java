/*
 * Builds the collaborators for cube cards: CardDataSource3 for data, CubeDataProcessor,
 * CubeEventHandler, and an LSCubeCardTemplate. Every call creates a fresh instance per card. Only
 * the viewConfig and dataBinder given at construction are shared, and only the template receives
 * them.
 */
package taurus;

import com.belrovia.wealth.ls.core.container.card.biz.cube.LSCubeCardTemplate;

/**
 *
 * 魔盒卡片工厂
 */
public class CubeCardCreator implements CardFactory2 {

    private ExposerTree viewConfig;
    private CardEventListener dataBinder;

    public CubeCardCreator(ExposerTree viewConfig, CardEventListener dataBinder) {
        this.viewConfig = viewConfig;
        this.dataBinder = dataBinder;
    }

    @Override
    public BaseDataSource createDataSource(Card card) {
        return new CardDataSource3(card);
    }

    @Override
    public BaseDataProcessor createDataProcessor(Card card) {
        return new CubeDataProcessor(card);
    }

    @Override
    public CardEventHandler createEventHandler(Card card) {
        return new CubeEventHandler(card);
    }

    @Override
    public CardViewAdapter createCardTemplate(Card card) {
        return new LSCubeCardTemplate(card, viewConfig, dataBinder);
    }
}
