/*
 * Converts an alert card model into tab data for the tab card. It stamps the result with the show
 * size of the card style and the selected index, both read from state inherited from the
 * processor.
 */
package taurus;

import com.alipay.mobile.fortunealertsdk.dmanager.bean.AlertCardModel;

/**
 * Tab 数据处理
 */
public class TabDataProcessor2 extends TabDataProcessor {
	private static final String TAG="TabDataProcessor";
	@Override
	public TabData convertToBean(AlertCardModel fetchResult) {
		return buildTabData(fetchResult);
	}

	public TabDataProcessor2(Card cardContainer) {
		super(cardContainer);
	}

	@Override
	public TabData buildTabData(AlertCardModel model) {
		TraceLog.info2(TAG, "#convertToBean " + model);
		TabData tabData = new TabData(model);
		tabData.cardStyle = getCardStyle().showSize;
		tabData.selectedIndex = getSelectedIndex();
		return tabData;
	}
}
