/*
 * Supplies the four per-card collaborators: data source, data processor, view template and event
 * handler.
 */
package taurus;

/**
 * 卡片工厂
 */
public interface CardFactory2 {

    BaseDataSource createDataSource(Card card);

    BaseDataProcessor createDataProcessor(Card card);

    CardViewAdapter createCardTemplate(Card card);

    CardEventHandler createEventHandler(Card card);
}
