/*
 * Data source for AlertCardModel cards: when a model arrives on the data bus it reports either an
 * empty result or a finished fetch to the notifier.
 */
package taurus;

import com.alipay.mobile.fortunealertsdk.dmanager.bean.AlertCardModel;

/**
 * AlertCard 数据源，数据总线到达时通知获取结果
 */
public class CardDataSource3 extends BaseDataSource<AlertCardModel> {

    public CardDataSource3(Card card) {
        super(card);
    }

    @Override
    public void fetchDataWhenDataBusCome(AlertCardModel model) {
        super.fetchDataWhenDataBusCome(model);
        // After the base handling, a null model reports empty and any other model reports done
        // with that model.
        if (model == null) {
            fetchDoneNotifier.onDataFetchFailed();
        } else {
            fetchDoneNotifier.onDataFetched(model);
        }
    }
}
