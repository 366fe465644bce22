/*
 * Forwards bus data to the notifier, reporting a null model or one with no children as empty, so
 * TabData is built only from models with at least one child.
 */
package taurus;

import com.alipay.mobile.fortunealertsdk.dmanager.bean.AlertCardModel;

public class TabDataSource extends BaseDataSource<AlertCardModel> {

    public TabDataSource(Card card) {
        super(card);
    }

    @Override
    public void fetchDataWhenDataBusCome(AlertCardModel data) {
        super.fetchDataWhenDataBusCome(data);
        if (data == null || data.children == null || data.children.isEmpty()) {
            fetchDoneNotifier.onDataFetchFailed();
        } else {
            fetchDoneNotifier.onDataFetched(data);
        }
    }

}
