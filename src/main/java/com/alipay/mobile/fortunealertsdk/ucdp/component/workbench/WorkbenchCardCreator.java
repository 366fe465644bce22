/*
 * Creates the four parts of a workbench card for the card framework: the data source, data
 * processor, event handler and view template, each built around the same Card. The card type given
 * at construction is passed only to the template, which hands it to the workbench view.
 */
package com.alipay.mobile.fortunealertsdk.ucdp.component.workbench;

import taurus.BaseDataProcessor;
import taurus.BaseDataSource;
import taurus.Card;
import taurus.CardEventHandler;
import taurus.CardFactory2;
import taurus.CardViewAdapter;

public final class WorkbenchCardCreator implements CardFactory2 {
    private String cardType = null;

    public WorkbenchCardCreator(String cardType) {
        super();
        this.cardType = cardType;
    }

    /**
     * 创建数据源
     */
    @Override
    public BaseDataSource createDataSource(Card card) {
        return new WorkbenchDataSource(card);
    }

    /**
     * 创建数据处理器
     */
    @Override
    public BaseDataProcessor createDataProcessor(Card card) {
        return new WorkbenchDataProcessor(card);
    }

    /**
     * 创建事件处理器
     */
    @Override
    public CardEventHandler createEventHandler(Card card) {
        return new WorkbenchEventHandler(card);
    }

    /**
     * 创建卡片模板
     */
    @Override
    public CardViewAdapter createCardTemplate(Card card) {
        return new WorkbenchCardTemplate(card, cardType);
    }
}
