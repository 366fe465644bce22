/*
 * Forwards each model that arrives on the data bus to the card's fetch-done notifier: a null model
 * is reported as an empty fetch and anything else as done.
 */
package taurus;

import com.alipay.mobile.fortunealertsdk.dmanager.bean.AlertCardModel;

public class AlertCardDataSource extends BaseDataSource<AlertCardModel> {

    public AlertCardDataSource(Card card) {
        super(card);
    }

    @Override
    public void fetchDataWhenDataBusCome(AlertCardModel data) {
        super.fetchDataWhenDataBusCome(data);
        if (data == null) {
            fetchDoneNotifier.onDataFetchFailed();
        } else {
            fetchDoneNotifier.onDataFetched(data);
        }

    }

}
