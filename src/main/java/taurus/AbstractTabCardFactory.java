/*
 * Base factory for tab pages: subclasses supply only the page cell, while the data source,
 * processor and event handler are fixed as TabDataSource, TabDataProcessor2 and
 * TabPageEventHandler. createCardTemplate delegates to createTabPage with the same card.
 */
package taurus;

import com.belrovia.wealth.ls.core.container.card.biz.tab.page.LSTabBasePageCell;

public abstract class AbstractTabCardFactory implements CardFactory2 {

    public abstract LSTabBasePageCell createTabPage(Card container);

    @Override
    public CardViewAdapter createCardTemplate(Card container) {
        return createTabPage(container);
    }

    @Override
    public BaseDataSource createDataSource(Card container) {
        return new TabDataSource(container);
    }

    @Override
    public BaseDataProcessor createDataProcessor(Card container) {
        return new TabDataProcessor2(container);
    }

    @Override
    public CardEventHandler createEventHandler(Card container) {
        return new TabPageEventHandler(container);
    }
}
