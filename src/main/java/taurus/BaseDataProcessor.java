/*
 * Holds one card's data state and moves it from raw alert model to bean. bindSdkOriginModel
 * records the model, resets the status to loading, registers the private listener on the data
 * source and asks the source to fetch. The source answers through that listener, which runs
 * onFetchSuccess or onFetchError. On success the result is checked, turned into a bean by the
 * subclass's convertToBean, and the bean is checked in turn. Every outcome ends in
 * onBeanDataStatusChange, which sets the status to success or error and notifies the card's
 * listener.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.finaggexpbff.alert.ErrorModelEntryPB;
import com.alipay.mobile.fortunealertsdk.dmanager.bean.AlertCardModel;

/**
 * Card的数据处理器
 * (1)负责将AlertCardModle转换成业务层bean, 参考{@link #convertToBean}, 需要子类实现
 * (2)在数据状态变化时, 通知卡片数据更新
 */
public abstract class BaseDataProcessor<O, M> {

    private static String TAG = "BaseDataProcessor";
    private AlertCardModel sdkOriginModel;
    private JSONObject cardExt;
    private CardStyle cardStyle;
    /**
     * Holds loading, success or error; it starts as loading and is reset to loading on every bind
     * that has a data source.
     */
    private String beanDataStatus;

    // sdk是否有callback数据回调
    private boolean dataBusRpcReturned;

    private TemplateInfo templateInfo;
    private ResourceUri protocol;
    private BaseDataSource<O> dataSource;

    private O fetchResult;
    /**
     * Set by each conversion even when the bean then fails isBeanValid; cleared by
     * onContainerReBuild.
     */
    protected M cardBeanModel;
    private final Card cardContainer;
    private String cardTypeId;

    private String protocolStr;

    public BaseDataProcessor(Card cardContainer) {
        cardExt = new JSONObject();
        cardStyle = new CardStyle();
        beanDataStatus = "loading";

        this.templateInfo = cardContainer.getCallback();
        this.dataSource = cardContainer.getDataSource();
        this.cardContainer = cardContainer;
        cardTypeId = cardContainer.getCardType();
        protocol = cardContainer.getUri();
        // The container's style wins when it is present, and the default built above is kept only
        // as a fallback, so getCardStyle never returns null.
        cardStyle = cardContainer.getCardStyle() == null ? cardStyle : cardContainer.getCardStyle();
    }

    public Card getCardContainer() {
        return cardContainer;
    }

    public String getCardTypeId() {
        return cardTypeId;
    }

    public TemplateInfo getTemplateInfo() {
        return templateInfo;
    }

    protected BaseDataSource<O> getDataSource() {
        return dataSource;
    }

    public int getVisibleFloorIndex() {
        return cardContainer.getIndex();
    }

    /**
     * 获取card的协议
     */
    public ResourceUri getProtocol() {
        return protocol;
    }

    /**
     * Set once the data bus reports a returned RPC for this card; nothing in this class clears it
     * again.
     */
    public void changeRpcStateToReturned() {
        dataBusRpcReturned = true;
    }

    /**
     * alert数据绑定
     */
    public void bindSdkOriginModel(AlertCardModel model) {
        // A null model leaves the previous model and protocol string in place, but the data source
        // is still asked to fetch with null, which AlertCardDataSource2 reports as a failure.
        if (model != null) {
            TraceLog.info2("LS_BIND", "data processor bind start, " + model.cardTypeId + ", " + model.alert);
            sdkOriginModel = model;
            protocolStr = model.alert;
        }
        // 数据准备
        if (null != dataSource) {
            beanDataStatus = "loading";
            // The listener is installed before each fetch because the source reports back only
            // through it.
            dataSource.setFetchDoneNotifier(dataSourceListener);
            dataSource.fetchDataWhenDataBusCome(model);
        }
    }

    public JSONObject parseExt(AlertCardModel model) {
        // Starts from a new empty object on every call, so a missing config or an empty or
        // unparsable ext yields an empty object, never the previous one; model must not be null.
        cardExt = new JSONObject();
        if (model.configModelEntryPB != null && model.configModelEntryPB.clientConfig != null) {
            String extStr = model.configModelEntryPB.clientConfig.ext;
            if (TextUtils.isEmpty(extStr)) {
                return cardExt;
            }
            try {
                cardExt = JSON.parseObject(extStr);
            } catch (Exception e) {
                TraceLog.error2(TAG, e.toString());
            }
        }
        return cardExt;
    }

    /**
     * Its methods are final, so results always go through onFetchSuccess and onFetchError, which
     * are the points subclasses override.
     */
    private DataFetchListener<O> dataSourceListener = new DataFetchListener<O>() {
        @Override
        public final void onDataFetched(O result) {
            onFetchSuccess(result);
        }

        @Override
        public final void onDataFetchFailed() {
            onFetchError();
        }
    };

    public interface DataFetchListener<ORI> {
        void onDataFetched(ORI result);

        void onDataFetchFailed();
    }

    /**
     * Example: a non-null result whose conversion returns null is stored, fails isBeanValid and
     * ends in error; a null result never reaches convertToBean and leaves the stored result
     * unchanged.
     */
    protected void onFetchSuccess(O fetchResult) {
        if (isFetchResultValid(fetchResult)) {
            this.fetchResult = fetchResult;

            cardBeanModel = convertToBean(fetchResult);
            // 判断bean是否合法，如果合法，才能进行onConvertSuccess
            if (isBeanValid(cardBeanModel)) {
                onConvertSuccess();
            } else {
                onConvertError();
            }
        } else {
            onFetchResultInValid();
        }
    }

    protected void onFetchError() {
        onBeanDataStatusChange("error");
    }

    protected void onFetchResultInValid() {
        onBeanDataStatusChange("error");
    }

    public void onConvertSuccess() {
        onBeanDataStatusChange("success");
    }

    protected void onConvertError() {
        onBeanDataStatusChange("error");
    }

    /**
     * Callers always pass this card's own type id down, so notifyDataSetChanged takes its changed
     * branch.
     */
    private void onBeanDataStatusChange(String newStatus) {
        TraceLog.info2(TAG, "#onBeanDataStatusChange: " + newStatus + ", origin status: " + beanDataStatus
                + ", alert: " + protocolStr);
        beanDataStatus = newStatus;
        notifyDataSetChanged(cardTypeId);
    }

    public abstract M convertToBean(O fetchResult);

    public AlertCardModel getSdkOriginModel(){
        return sdkOriginModel;
    }

    public JSONObject getCardExt() {
        return cardExt;
    }

    public CardStyle getCardStyle() {
        return cardStyle;
    }

    public boolean isDataBusRpcCalledBack() {
        return dataBusRpcReturned;
    }

    public boolean isDataBusRpcError() {
        // True only when the last bound model carries an error model in its data entry, whatever
        // the fetch status.
        return sdkOriginModel != null && sdkOriginModel.dataModelEntryPB != null &&
                sdkOriginModel.dataModelEntryPB.errorModel != null;
    }

    public ErrorModelEntryPB getDataBusErrorModel() {
        return isDataBusRpcError() ? sdkOriginModel.dataModelEntryPB.errorModel : null;
    }

    public O getFetchResult() {
        return fetchResult;
    }

    public M getCardBeanModel() {
        return cardBeanModel;
    }

    /**
     * The base version stores nothing, and its getter always returns null.
     */
    public void cacheSelectedChildId(String selectedChildId) {
        //nothing to do
    }

    public String getCachedSelectedChildId() {
        return null;
    }

    /**
     * 数据转bean之后,可进行判断数据是否合法
     */
    public boolean isBeanValid(M bean) {
        return bean != null;
    }

    /**
     * 返回的结果是否合法，只要能够进行数据转bean即可合法，bean的合法性在进行单独判断
     */
    protected boolean isFetchResultValid(O fetchResult) {
        return fetchResult != null;
    }

    /**
     * A matching id is reported as changed and any other id as removed; without a listener the
     * notice is only logged.
     */
    public void notifyDataSetChanged(String cardId) {
        if (null != cardContainer.getListener()) {
            if (cardTypeId.equals(cardId)) {
                cardContainer.getListener().onCardChanged(cardId);
            } else {
                cardContainer.getListener().onCardRemoved(cardId);

            }
        } else {
            TraceLog.error2(TAG, cardId + " notify data set changed failed");
        }
    }

    /**
     * Drops only the bean; the status and the last fetch result are kept.
     */
    public void onContainerReBuild() {
        cardBeanModel = null;
    }
}
