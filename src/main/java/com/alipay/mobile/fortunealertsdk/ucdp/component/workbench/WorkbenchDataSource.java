/*
 * The data source for the workbench card, extending the base handling of data-bus updates.
 */
package com.alipay.mobile.fortunealertsdk.ucdp.component.workbench;

import android.text.TextUtils;

import com.alipay.mobile.fortunealertsdk.dmanager.bean.AlertCardModel;

import taurus.BaseDataSource;
import taurus.Card;

/**
 * FIN工作台数据源
 */
public final class WorkbenchDataSource extends BaseDataSource<AlertCardModel> {
    public WorkbenchDataSource(Card card) {
        super(card);
    }

    @Override
    public void fetchDataWhenDataBusCome(AlertCardModel cardModel) {
        // The base handling always runs. Observers are told the fetch is done only when the model
        // carries a non-empty jsonResult, so a null model, a null entry or empty JSON sends no
        // notice.
        super.fetchDataWhenDataBusCome(cardModel);
        //notify observers if data not empty
        if (cardModel != null && cardModel.dataModelEntryPB != null
            && !TextUtils.isEmpty(cardModel.dataModelEntryPB.jsonResult)) {
            fetchDoneNotifier.onDataFetched(cardModel);
        }
    }
}
