/*
 * A data processor base that, after each successful conversion, posts a
 * card_container_data_refresh event with its card type id straight to its Card's event handler.
 * LSAEventHandler then rebinds the existing holders with the new bean.
 */
package com.alipay.mobile.fortunealertsdk.containermix.mix.ls;

import taurus.BaseDataProcessor;
import taurus.Card;
import taurus.LsEventInfo;
import taurus.TraceLog;

public abstract class LSABaseDataProcessor<O, M> extends BaseDataProcessor<O, M> {
    private Card cardContext;

    public LSABaseDataProcessor(Card context) {
        super(context);
        this.cardContext = context;
    }

    @Override
    public void onConvertSuccess() {
        super.onConvertSuccess();

        LsEventInfo eventInfo = new LsEventInfo(LSAEventHandler.ACTION_DATA_REFRESH);
        eventInfo.putString("cardTypeId", getCardTypeId());
        TraceLog.info2("LSADataProcessor", "onConvertSuccess: postDataRefresh to " + getCardTypeId());

        // If the Card has no handler yet, the refresh is skipped.
        if (cardContext.getEventHandler() != null) {
            cardContext.getEventHandler().onLSEvent(eventInfo);
        }
    }
}
