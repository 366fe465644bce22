/*
 * Data source that passes alert data straight through: after the base class records the model, it
 * reports failure when the model, its data entry or that entry's JSON result is null or empty, and
 * success otherwise.
 */
package taurus;

import android.text.TextUtils;

import com.alipay.mobile.fortunealertsdk.dmanager.bean.AlertCardModel;

/**
 * 从Alert层获取ls需要的数据,
 * 空数据或者错误数据，回调失败给外层
 */
public class AlertCardDataSource2 extends BaseDataSource<AlertCardModel> {

	public AlertCardDataSource2(Card cardContainer) {
		super(cardContainer);
	}

	@Override
	public void fetchDataWhenDataBusCome(AlertCardModel alertData) {
		super.fetchDataWhenDataBusCome(alertData);
        if (alertData == null || alertData.dataModelEntryPB == null ||
                TextUtils.isEmpty(alertData.dataModelEntryPB.jsonResult)) {
            // The notifier must already be set, as BaseDataProcessor.bindSdkOriginModel does just
            // before this call, and the callback runs before this method returns.
            fetchDoneNotifier.onDataFetchFailed();
        } else {
            fetchDoneNotifier.onDataFetched(alertData);
        }
	}
}
