/*
 * Ties the card's destruction to its view template. onDestroy runs the base teardown first. Then,
 * if the card's template implements WorkbenchLifecycle, as WorkbenchCardTemplate does, it calls
 * that template's onDestroy so the cached view holder is released.
 */
package com.alipay.mobile.fortunealertsdk.ucdp.component.workbench;

import com.alipay.mobile.fortunealertsdk.ucdp.lifecycle.WorkbenchLifecycle;
import com.alipay.mobile.fortunealertsdk.ucdp.log.LogUtil;

import taurus.BaseDataProcessor;
import taurus.Card;
import taurus.CardEventHandler;
import taurus.CardViewAdapter;

/**
 * 卡片事件处理器
 */
public final class WorkbenchEventHandler extends CardEventHandler<BaseDataProcessor> {
    private final Card card;

    public WorkbenchEventHandler(Card card) {
        super(card);
        this.card = card;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.info("WorkBenchEventHandler","onDestroy");
        if (card != null) {
            CardViewAdapter cardViewAdapter = card.getCardTemplate();
            if (cardViewAdapter != null && cardViewAdapter instanceof WorkbenchLifecycle) {
                WorkbenchLifecycle workbenchLifecycle = (WorkbenchLifecycle) cardViewAdapter;
                workbenchLifecycle.onDestroy();
            }
        }
    }
}
