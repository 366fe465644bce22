/*
 * Passes each model from the data bus on to the fetch-done notifier, reporting a null model as an
 * empty fetch and any other model as done.
 */
package taurus;

import com.alipay.mobile.fortunealertsdk.dmanager.bean.AlertCardModel;

public class AlertFetchDataSource extends BaseDataSource<AlertCardModel> {

    public AlertFetchDataSource(Card card) {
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
