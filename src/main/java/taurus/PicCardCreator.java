/*
 * Builds the collaborators for picture cards: AlertFetchDataSource for data, PicDataProcessor,
 * LSPicCardEventHandler, and an LSPicCardTemplate. Every call creates a fresh instance per card.
 * Only the viewConfig and dataBinder given at construction are shared, and only the template
 * receives them.
 */
package taurus;

import com.belrovia.wealth.ls.core.container.card.biz.pic.LSPicCardTemplate;

/**
 * 图片卡片工厂
 */
public class PicCardCreator implements CardFactory2 {

    private ExposerTree viewConfig;
    private CardEventListener dataBinder;

    public PicCardCreator(ExposerTree viewConfig, CardEventListener dataBinder) {
        this.viewConfig = viewConfig;
        this.dataBinder = dataBinder;
    }

    @Override
    public BaseDataSource createDataSource(Card card) {
        return new AlertFetchDataSource(card);
    }

    @Override
    public BaseDataProcessor createDataProcessor(Card card) {
        return new PicDataProcessor(card);
    }

    @Override
    public CardEventHandler createEventHandler(Card card) {
        return new LSPicCardEventHandler(card);
    }

    @Override
    public CardViewAdapter createCardTemplate(Card card) {
        return new LSPicCardTemplate(card, viewConfig, dataBinder);
    }
}
