/*
 * Converts a UCDP card model into a CubeBeanModel. It checks that the needed info objects exist,
 * picks the render params from either the position info or the creative info, and copies the
 * resource fields. It builds a card data source from the model's cardList extra data. When the
 * model carries no card list at all, it reuses the data source and instance of the previously
 * converted bean held by this processor. Any invalid input gives null.
 */
package taurus;

import com.alipay.android.phone.businesscommon.ucdp.data.model.UcdpCardModel;
import com.alipay.android.phone.businesscommon.ucdp.log.UcdpLog;
import com.alipay.mobile.antcardsdk.api.CSCardDataSource;
import com.alipay.mobile.antcardsdk.api.model.card.CSCardInstance;
import com.alipay.mobile.fortunealertsdk.dmanager.bean.AlertCardModel;

import java.util.List;
import java.util.Map;

/**
 * cube CubeDataProcessor
 *
 */
public class CubeDataProcessor extends BaseDataProcessor<Object, CubeBeanModel> {
    private static final String TAG = "LSCubeDataProcessor";

    /**
     *  must implement
     */
    @SuppressWarnings("unchecked")
    @Override
    public CubeBeanModel convertToBean(Object cardModel) {
        // Throws ClassCastException if the model is not an AlertCardModel.
        return convertModel((AlertCardModel) cardModel);
    }

    public CubeDataProcessor(Card card) {
        super(card);
    }

    /**
     * convert the ucdp card model to CubeBeanModel
     *
     * @param cardModel
     * @return the bean model, or null if the model is invalid
     */
    @SuppressWarnings("unchecked")
    public CubeBeanModel convertModel(AlertCardModel cardModel) {
        // Only UCDP models can be converted; all others give null.
        if (!(cardModel instanceof UcdpCardModel)) {
            UcdpLog.warn(TAG, "LSCubeDataProcessor convertToBean cardModel class invalid");
            return null;
        }
        UcdpCardModel ucdpCardModel = (UcdpCardModel) cardModel;
        // The usePositionInfo flag decides which info is required: with the flag set, positionInfo
        // must exist, and otherwise creativeInfo must exist. For example, a flag of false with no
        // creativeInfo gives null.
        if ((ucdpCardModel.creativeInfo == null && !ucdpCardModel.usePositionInfo) || (ucdpCardModel.usePositionInfo && ucdpCardModel.positionInfo == null)) {
            UcdpLog.warn(TAG, "LSCubeDataProcessor convertToBean params is null");
            return null;
        }

        Map<String, String> renderParams;
        // use the position info's render params when flagged, otherwise the creative's
        if (ucdpCardModel.usePositionInfo) {
            renderParams = ucdpCardModel.positionInfo.renderParams;
        } else {
            renderParams = ucdpCardModel.creativeInfo.renderParams;
        }
        // Missing or empty render params give null, so no bean is built without resource fields.
        if (renderParams == null || renderParams.isEmpty()) {
            UcdpLog.warn(TAG, "LSCubeDataProcessor convertToBean renderParams is null");
            return null;
        }

        CubeBeanModel cardBeanModel = new CubeBeanModel();
        // Both the creative and position info are copied whatever the flag says.
        cardBeanModel.ucdpContext = ucdpCardModel.context;
        cardBeanModel.creativeInfo = ucdpCardModel.creativeInfo;
        cardBeanModel.positionInfo = ucdpCardModel.positionInfo;
        cardBeanModel.version = renderParams.get("version");
        cardBeanModel.resourceId = renderParams.get("resourceId");
        cardBeanModel.hash = renderParams.get("hash");
        cardBeanModel.cloudId = renderParams.get("cloudId");

        if (ucdpCardModel.extData != null && ucdpCardModel.extData.containsKey("cardList")) {
            Object cardData = ucdpCardModel.extData.get("cardList");
            // A cardList value that is not a List is ignored, which leaves both the data source
            // and the instance unset.
            if(cardData instanceof List){
                List cardList = (List) cardData;
                CSCardDataSource cardDataSource = new CSCardDataSource();
                // The data source is stored before splitting, so it is kept even when the split
                // throws.
                cardBeanModel.cardDataSource = cardDataSource;
                try {
                    cardDataSource.addListTail(cardList);
                    // If the split throws, cardList still holds the raw list from extData, and its
                    // first element is used below.
                    cardList = cardDataSource.getSplitData();
                } catch (Exception e) {
                    UcdpLog.error(TAG, "error when process", e);
                }
                if (cardList != null && !cardList.isEmpty()) {
                    // Only the first split entry becomes the card instance.
                    cardBeanModel.cardInstance = (CSCardInstance) cardList.get(0);
                }
            }
        }
        //if no card list found , use the local one
        if (cardBeanModel.cardInstance == null && cardBeanModel.cardDataSource == null && getCardBeanModel() != null) {
            final CubeBeanModel localModel = getCardBeanModel();
            cardBeanModel.cardDataSource = localModel.cardDataSource;
            cardBeanModel.cardInstance = localModel.cardInstance;
        }

        UcdpLog.info(TAG, "convertToBean result: " + cardBeanModel);
        return cardBeanModel;
    }
}
