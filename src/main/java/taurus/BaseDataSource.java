/*
 * Base fetch layer for a card. It takes the context, template info and URI from the card at
 * construction and records each model pushed from the data bus. It reports results through the
 * notifier that the data processor installs. Subclasses override fetchDataWhenDataBusCome, call
 * super first, and then notify.
 */
package taurus;

import android.content.Context;

import com.alipay.mobile.fortunealertsdk.dmanager.bean.AlertCardModel;

/**
 * 数据获取层
 */
public abstract class BaseDataSource<O> {
    protected Context context;
    private AlertCardModel sdkOriginModel;

    private TemplateInfo templateInfo;
    private ResourceUri protocol;
    /**
     * Installed by BaseDataProcessor.bindSdkOriginModel before each fetch; null until the first
     * bind.
     */
    protected BaseDataProcessor.DataFetchListener<O> fetchDoneNotifier;

    public BaseDataSource(Card cardContainer) {
        this.context = cardContainer.getContext();
        this.templateInfo = cardContainer.getCallback();
        this.protocol = cardContainer.getUri();
    }

    public void setFetchDoneNotifier(BaseDataProcessor.DataFetchListener<O> notifier) {
        this.fetchDoneNotifier = notifier;
    }

    /**
     * SDK数据更新
     */
    public void fetchDataWhenDataBusCome(AlertCardModel model) {
        // Recorded even when null, so getSdkOriginModel always reflects the latest push.
        sdkOriginModel = model;
        if (model != null) {
            TraceLog.info2("LS_BIND", "data source fetch when sdk data come, " + model.cardTypeId + ", " + model.alert);
        }
    }

    public AlertCardModel getSdkOriginModel() {
        return sdkOriginModel;
    }

    public TemplateInfo getTemplateInfo() {
        return templateInfo;
    }

    public ResourceUri getProtocol() {
        return protocol;
    }
}
