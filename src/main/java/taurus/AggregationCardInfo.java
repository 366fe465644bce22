/*
 * An aggregation card (CardDataCenter.getCardWithRequest for an AggregationCardRequestObject): its own
 * id and the cards it groups, in request order (a child not held yet is null). It has no data of its
 * own; its children carry it.
 */
package taurus;

import java.util.ArrayList;
import java.util.List;

public class AggregationCardInfo implements CardInfo {

    private final long cardId;
    private final List<CardInfo> cards = new ArrayList<>();

    public AggregationCardInfo(long cardId) {
        this.cardId = cardId;
    }

    public void addCard(CardInfo card) {
        cards.add(card);
    }

    public List<CardInfo> getCardList() {
        return cards;
    }

    @Override
    public long getCardId() {
        return cardId;
    }

    @Override
    public long getCardVersion() {
        return 0;
    }

    @Override
    public long getCreateTime() {
        return 0;
    }

    @Override
    public String getAppId(String platform) {
        return null;
    }

    @Override
    public String getWidgetName(String platform) {
        return null;
    }

    @Override
    public String getAppId() {
        return null;
    }

    @Override
    public String getWidgetName() {
        return null;
    }

    @Override
    public String getData() {
        return null;
    }

    @Override
    public String getPrivateData() {
        return null;
    }

    @Override
    public String getLocalData() {
        return null;
    }

    @Override
    public String getFormatData() {
        return null;
    }

    @Override
    public int getFormatStatus() {
        return 0;
    }

    @Override
    public String getExtension() {
        return null;
    }

    @Override
    public String getAtIdMapping() {
        return null;
    }

    @Override
    public Object getPullConfigModel() {
        return null;
    }

    @Override
    public Object getUniqueKeyMetaList() {
        return null;
    }

    @Override
    public Object getContext() {
        return null;
    }
}
