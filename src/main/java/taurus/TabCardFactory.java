/*
 * Wires a tab card: TabDataSource drops models without children, TabDataProcessor turns the rest
 * into TabData, and TabCell renders it. No event handler is created, so callers receive null.
 */
package taurus;

import com.belrovia.wealth.ls.core.container.card.biz.tab.TabCell;

public class TabCardFactory implements CardFactory2 {

    @Override
    public BaseDataSource createDataSource(Card card) {
        return new TabDataSource(card);
    }

    @Override
    public BaseDataProcessor createDataProcessor(Card card) {
        return new TabDataProcessor(card);
    }

    @Override
    public CardViewAdapter createCardTemplate(Card card) {
        return new TabCell(card);
    }

    @Override
    public CardEventHandler createEventHandler(Card card) {
        return null; // no event handler
    }
}
