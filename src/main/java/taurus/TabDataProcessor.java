/*
 * Turns a card model into TabData and keeps the selected tab in the card's container when that
 * container is a TabCardContainer. buildTabData copies the style's show size and reads the current index
 * back from the container, so a rebuild keeps the tab last set through changeIndex. Without such a
 * container, index changes are ignored and the index reads as 0.
 */
package taurus;

import com.alipay.mobile.fortunealertsdk.dmanager.bean.AlertCardModel;

public class TabDataProcessor extends BaseDataProcessor<AlertCardModel, TabData> {

    private static final String TAG = "TabDataProcessor";

    public TabDataProcessor(Card card) {
        super(card);
    }

    @Override
    public TabData convertToBean(AlertCardModel cardModel) {
        return buildTabData(cardModel);
    }

    public TabData buildTabData(AlertCardModel alertModel) {
        TabData tabData = new TabData(alertModel);
        tabData.cardStyle = getCardStyle().showSize;
        tabData.selectedIndex = getSelectedIndex();
        return tabData;
    }

    public void changeIndex(int position) {
        if (getCardContainer() != null && getCardContainer() instanceof TabCardContainer) {
            ((TabCardContainer) getCardContainer()).setCurrentIndex(position);
            TraceLog.info2(TAG, "#changeIndex " + position);
        }
    }

    protected int getSelectedIndex() {
        if (getCardContainer() != null && getCardContainer() instanceof TabCardContainer) {
            return ((TabCardContainer) getCardContainer()).getCurrentIndex();
        }
        return 0;
    }
}
