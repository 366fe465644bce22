/*
 * Pulls a card's dynamic data from the server on each timer tick while the card's pull config asks
 * for pulling (pullStrategy 1): refresh asks the dynamic-data source for the data of the card's
 * unique key, version and request.
 */
package taurus;

import com.alibaba.android.dingtalk.interactivecard.datacenter.models.CardRequestObject;
import com.alibaba.android.dingtalk.interactivecard.datacenter.models.DynamicDataPullConfigObject;

public class DynamicDataPullTask implements DynamicDataTask {

    private long cardId;
    private long version;
    private long updateTime;
    private CardRequestObject request;
    private String uniqueKey;
    private DynamicDataPullConfigObject pullConfig;
    private CardDynamicDataSource dataSource;

    public long getCardId() {
        return cardId;
    }

    public void setCardId(long cardId) {
        this.cardId = cardId;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setRequest(CardRequestObject request) {
        this.request = request;
    }

    @Override
    public String getUniqueKey() {
        return uniqueKey;
    }

    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    public void setPullConfig(DynamicDataPullConfigObject pullConfig) {
        this.pullConfig = pullConfig;
    }

    public void setDataSource(CardDynamicDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public boolean shouldRefresh() {
        return pullConfig != null && pullConfig.pullStrategy == 1;
    }

    @Override
    public void refresh() {
        if (dataSource != null) {
            dataSource.updateCardDataForRemote(uniqueKey, cardId, version, request);
        }
    }
}
